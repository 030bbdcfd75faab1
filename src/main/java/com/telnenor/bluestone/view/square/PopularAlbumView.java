/*
 * Drives the popular-album block of a square list item. The constructor binds the block's views,
 * tags its three cell views with indexes 0 to 2 and wraps each one in a PopularCollectCell.
 * fillData copies the square's collect list into the cells in order, and tapping a cell uses its
 * tag to open the matching collect's album detail. setLikeState goes to every cell, and only a
 * cell showing the same collect id updates its count text.
 */
package com.telnenor.bluestone.view.square;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.ui.AlbumDetailActivity;
import com.telnenor.bluestone.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PopularAlbumView implements View.OnClickListener {
    private Context context;

    View collectView1;

    View collectView2;

    View collectView3;
    
    TextView collectTitle;

    /**
     * Always holds three cells, in the same order as the tag indexes.
     */
    private List<PopularCollectCell> cells = new ArrayList<PopularCollectCell>();

    private Square square;

    public PopularAlbumView(Context context, View rootView) {
        this.context = context;
        ButterKnife.inject(this, rootView);
        // onClick reads these tags back as list indexes to pick the collect.
        collectView1.setTag(0);
        collectView1.setOnClickListener(this);

        collectView2.setTag(1);
        collectView2.setOnClickListener(this);

        collectView3.setTag(2);
        collectView3.setOnClickListener(this);

        cells.add(new PopularCollectCell(context, collectView1));
        cells.add(new PopularCollectCell(context, collectView2));
        cells.add(new PopularCollectCell(context, collectView3));
    }

    public void fillData(Square square) {
        this.square = square;

        collectTitle.setText(square.getCollectTopName());
        List<Collect> collects = square.getCollectList();
        int i = 0;
        // Fills min(collects, cells) cells and clears the rest. Example: two collects fill cells 0
        // and 1 and clear cell 2; five collects fill all three cells and the other two collects
        // are ignored.
        for (i = 0; i < collects.size() && i < cells.size(); i++) {
            cells.get(i).fillData(collects.get(i));
        }
        for (; i < cells.size(); i++) {
            cells.get(i).fillData(null);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // The bounds check skips taps on a cleared cell, for example the third cell when the
        // square has only two collects. It reads the current square, so fillData must have run
        // first.
        if (index < square.getCollectList().size()) {
            AlbumDetailActivity.startActivity(context, square.getCollectList().get(index).getCollectId());
        }
    }

    public void setLikeState(Collect collect) {
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setLikeState(collect);
        }
    }

    /**
     * Holds one cell's views and its current collect, which setLikeState uses to decide whether an
     * update is for this cell.
     */
    class PopularCollectCell {

        TextView titleView;

        TextView numView;

        ImageView coverView;

        private int cellSize;

        private Context context;
        private Collect collect;

        public PopularCollectCell(Context context, View rootView) {
            this.context = context;
            // Injected into the cell's own root so the lookups find that cell's children. initSize
            // must run before the cover's layout params are set.
            ButterKnife.inject(this, rootView);
            initSize();
            coverView.getLayoutParams().width = cellSize;
            coverView.getLayoutParams().height = cellSize;
        }

        private void initSize() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A sixth of the screen width, e.g. 1080 px gives 180. The cover is made this size on
            // both sides, and the same size is passed with each image url.
            cellSize = metrics.widthPixels * 1 / 6;
        }

        public void fillData(Collect collect) {
            if (collect == null) {
                clearContent();
            } else {
                this.collect = collect;
                titleView.setText(collect.getCollectName());
                numView.setText(collect.getSquareFormattedDesc());

                // Uses the first cover picture; a null or empty list passes null to loadCover.
                if (collect.getCoverPics() != null && collect.getCoverPics().size() > 0) {
                    loadCover(collect.getCoverPics().get(0).getCoverPic());
                } else {
                    loadCover(null);
                }
            }

        }

        /**
         * Also clears collect, so a later setLikeState cannot match an empty cell.
         */
        private void clearContent() {
            this.collect = null;
            titleView.setText("");
            numView.setText("");
            loadCover(null);
        }

        private void loadCover(String url) {
            url = DisplayUtils.getSuitableImageUrl(url, cellSize);
            TaoImageLoader.loadImg(url, coverView);
        }

        public void setLikeState(Collect collect) {
            // Matches the passed collect against the cell's stored collect by id. The count text
            // is rebuilt from the passed collect, and a null total is shown as 0.
            if (this.collect != null && this.collect.getCollectId() == collect.getCollectId()) {
                numView.setText(String.format("%s个宝贝 %s个人喜欢",
                        collect.getTotal() != null ? collect.getTotal() : 0,
                        collect.getLikeNum()));
            }
        }
    }

}
