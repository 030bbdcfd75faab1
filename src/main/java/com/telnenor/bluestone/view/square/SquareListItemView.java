/*
 * A list row view that inflates the square item layout into itself and splits it into three parts,
 * TopAuctionView, PopularAlbumView and StarStyleView, all built on the same root. fillData passes
 * one Square to all three parts, while like-state updates go only to the album part. The heights
 * and widths of the middle blocks and the divider are computed from the screen width before the
 * parts are created.
 */
package com.telnenor.bluestone.view.square;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Square;

public class SquareListItemView extends RelativeLayout {

    View topAuctionRootView;

    View popularAlbumRootView;

    View starStyleRootView;

    View verticalDivider;

    View topDivider;
    
    View moheView;

    private int cellHeight;
    private int cellWidth;
    
    private TopAuctionView topAuction;
    private PopularAlbumView popularAlbum;
    private StarStyleView starStyle;

    public SquareListItemView(Context context) {
        super(context);
        computeSizes();
        initChildren();
    }

    private void computeSizes() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Three times the album cover size (a sixth of the width, the same as PopularCollectCell)
        // plus one space each, plus four more spaces. Example: width 1080 and space 20 give (180 +
        // 20) * 3 + 80 = 680.
        cellHeight = (metrics.widthPixels * 1 / 6 + getContext().getResources().getDimensionPixelSize(R.dimen.space_normal)) * 3
                + getContext().getResources().getDimensionPixelSize(R.dimen.space_normal) * 4;
        // 63% of the width left after two side spaces, e.g. (1080 - 40) * 0.63 = 655.2, which is
        // cast down to 655.
        cellWidth = (int) ((metrics.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.space_normal) * 2) * 0.63);
    }

    private void initChildren() {
        // With attachToRoot true, inflate returns this view itself, so rootView is this and the
        // lookups search the inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.square_list_item, this, true);
        ButterKnife.inject(this, rootView);
        
        // Each part injects its own fields from the same root. The album part sets its own click
        // listener on each cell, so only the other two roots get a listener here.
        topAuction = new TopAuctionView(getContext(), rootView);
        popularAlbum = new PopularAlbumView(getContext(), rootView);
        starStyle = new StarStyleView(getContext(), rootView);
        
        topAuctionRootView.setOnClickListener(topAuction);
        starStyleRootView.setOnClickListener(starStyle);
        
        // Dividers are forced to 1 px. The vertical divider, the album block and the star-style
        // block all share cellHeight so the row lines up.
        topDivider.getLayoutParams().height = 1;
        verticalDivider.getLayoutParams().width = 1;
        verticalDivider.getLayoutParams().height = cellHeight;
        popularAlbumRootView.getLayoutParams().height = cellHeight;
        popularAlbumRootView.getLayoutParams().width = cellWidth;
        starStyleRootView.getLayoutParams().height = cellHeight;
    }

    public void fillData(Square square) {
        topAuction.fillData(square);
        popularAlbum.fillData(square);
        starStyle.fillData(square);
    }

    public void setCollectLikeState(Collect collect) {
        popularAlbum.setLikeState(collect);
    }

    public void setMoheVisibility(int moheVisibility) {
        moheView.setVisibility(moheVisibility);
    }
        
    public void setMoheClickListener(OnClickListener clickListener) {
        moheView.setOnClickListener(clickListener);
    }

}
