/*
 * Shows an item's rating count and a short list of ratings that are fetched asynchronously, or
 * hides itself when there are none. config must supply a SpiceManager before fillData, which sends
 * an ItemRatesRequest for the item's nid. A successful response with at least one rate makes the
 * view visible and fills the count and the list. A failure, a null response or an empty list hides
 * the whole view. Tapping the count opens AuctionCommentListActivity for the same item.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.ItemCommentListAdapter;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.itemdetail.ItemRate;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRatesResponseData;
import com.telnenor.bluestone.network.itemdetail.ItemRatesRequest;
import com.telnenor.bluestone.ui.AuctionCommentListActivity;
import com.telnenor.bluestone.view.NoScrollListView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class AuctionDetailCommentView extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String className = AuctionDetailCommentView.class.getName();
    private Item item;
    private TextView commentCountView;
    private SpiceManager spiceManager;
    private NoScrollListView commentList;

    public AuctionDetailCommentView(Context context) {
        super(context);
        initView();
    }

    public AuctionDetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AuctionDetailCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.auction_detail_header_comment_view, this, true);
        commentCountView = (TextView) findViewById(R.id.auction_detail_comments_count);
        commentCountView.setOnClickListener(this);

        commentList = (NoScrollListView) findViewById(R.id.auction_detail_comment_list);
        commentList.setOnItemClickListener(this);
    }

    public void config(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    public void fillData(Item item) {
        this.item = item;

        ItemRatesRequest request = new ItemRatesRequest(item.getNid(), 1, 1, 1, 2);

        // Needs config to have been called first, since spiceManager is only set there. The
        // listener calls back into this view to show or hide it.
        spiceManager.execute(request, new RequestListener<MtopItemRatesResponseData>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                hideView();
            }

            @Override
            public void onRequestSuccess(MtopItemRatesResponseData mtopItemRatesResponseData) {
                // A null payload is treated like a failure, so the section never stays visible
                // with stale or empty content.
                if (mtopItemRatesResponseData == null) {
                    hideView();
                } else if (mtopItemRatesResponseData.getRateList() != null
                        && mtopItemRatesResponseData.getRateList().size() > 0) {
                    showComments(mtopItemRatesResponseData.getTotal(), mtopItemRatesResponseData.getRateList());
                } else {
                    hideView();
                }
            }
        });
    }

    private void hideView() {
        this.setVisibility(View.GONE);
    }

    private void showComments(int total, List<ItemRate> rates) {
        this.setVisibility(View.VISIBLE);
        // Totals of 100 or more read "99+" and smaller totals show as is, e.g. 57 shows 57 and 120
        // shows "99+". The format argument is a String in one case and an Integer in the other, so
        // the resource's placeholder must accept both.
        commentCountView.setText(String.format(getContext().getString(R.string.comments_count), total >= 100 ? "99+"
                : total));

        // A fresh adapter on each response drops any rates from an earlier fillData. The rates are
        // added after the adapter is attached to the list.
        ItemCommentListAdapter adapter = new ItemCommentListAdapter(getContext());
        commentList.setAdapter(adapter);
        adapter.addItems(rates);
    }

    @Override
    public void onClick(View v) {
        // Uses the item from fillData, so a tap before fillData has no nid to pass.
        AuctionCommentListActivity.startActivity(getContext(), item.getNid());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fetches the tapped rate through the list's own adapter by position.
        ItemRate rate = (ItemRate) parent.getAdapter().getItem(position);
    }
}
