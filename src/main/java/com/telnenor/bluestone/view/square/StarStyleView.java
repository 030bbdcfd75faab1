/*
 * Shows the star-style block of a square row: a title, a subtitle and one cover image taken from
 * the first match in the square's style list. The cover width is fixed from the screen width when
 * the view is built. A tap opens EveryDayTopActivity for the stored square with the STYLE type.
 */
package com.telnenor.bluestone.view.square;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.ui.EveryDayTopActivity;
import com.telnenor.bluestone.utils.DisplayUtils;

import java.util.List;

public class StarStyleView implements View.OnClickListener {
    private Context context;

    TextView titleView;

    TextView subTitleView;

    ImageView coverView;

    private Square square;

    private int imageSize;

    public StarStyleView(Context context, View rootView) {
        this.context = context;
        ButterKnife.inject(this, rootView);
        computeImageSize();
    }

    private void computeImageSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A third of the width left after two side spaces, e.g. (1080 - 40) / 3 = 346 with integer
        // division. Only the width is set here; the height comes from the layout.
        imageSize = (metrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.space_normal) * 2) / 3;
        coverView.getLayoutParams().width = imageSize;
    }

    public void fillData(Square square) {
        this.square = square;
        titleView.setText(square.getStyleTopName());
        subTitleView.setText(square.getStyleTitle());
        List<Match> matchList = square.getStyleList();
        // A null or empty style list passes null to loadCover.
        if (matchList != null && matchList.size() != 0) {
            loadCover(matchList.get(0).getMainPic());
        } else {
            loadCover(null);
        }
    }

    private void loadCover(String url) {
        url = DisplayUtils.getSuitableImageUrl(url, imageSize);
        TaoImageLoader.loadImg(url, coverView);
    }

    @Override
    public void onClick(View v) {
        EveryDayTopActivity.start(context, square, ObjType.STYLE);
    }
}
