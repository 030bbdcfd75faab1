/*
 * Shows a style's comment section: a title with the comment count, then either the adapter's rows
 * or an empty message. config must supply the SpiceManager before fillData, which requests the
 * style's rates and switches to the list or to the empty state. Tapping the title opens the full
 * comment list when comments are shown, or a publish window when the section is empty. A row's
 * reply control opens a reply window, and insertListView adds a newly posted comment locally.
 * These paths share commentCount.
 */
package com.telnenor.bluestone.view.styledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.MatchCommentListAdapter;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.model.MatchRate;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesResponseData;
import com.telnenor.bluestone.network.matchdetail.MatchRatesRequest;
import com.telnenor.bluestone.ui.StyleCommentListActivity;
import com.telnenor.bluestone.view.NoScrollListView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class StyleCommentView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, MatchCommentListAdapter.OnSperateClickListener {

    private TextView titleView;

    private TextView emptyView;

    private NoScrollListView listView;
    private MatchCommentListAdapter adapter;

    private SpiceManager spiceManager;
    private Match match;
    /**
     * Total shown in the title; 0 marks the empty state, which insertListView checks.
     */
    private int commentCount;

    public StyleCommentView(Context context) {
        super(context);
        initViews();
    }

    public StyleCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StyleCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sc_style_detail_comment, this, true);

        titleView = (TextView) this.findViewById(R.id.sc_style_detail_comment_title);
        titleView.setOnClickListener(StyleCommentView.this);
        listView = (NoScrollListView) this.findViewById(R.id.sc_style_detail_comment_list);
        listView.setOnItemClickListener(StyleCommentView.this);
        emptyView = (TextView) this.findViewById(R.id.sc_style_detail_comment_empty);

        adapter = new MatchCommentListAdapter(getContext());
        adapter.setOnSperateClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Must be called before fillData and before any click, since both use this manager.
     */
    public void config(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    public void fillData(Match match) {
        this.match = match;

        final MatchRatesRequest request = new MatchRatesRequest(this.match.getStyleId(), 1, 3);
        // A failure, a null response, a null result or a count of zero all end in showEmpty.
        spiceManager.execute(request, new RequestListener<MtopMatchRatesResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                showEmpty();
            }

            @Override
            public void onRequestSuccess(MtopMatchRatesResponseData response) {
                if (response == null) {
                    showEmpty();
                } else {

                    if (response.getResult() != null
                            && response.getResult().getCount() > 0) {
                        showComments(response.getResult().getCount(), response.getResult().getList());
                    } else {
                        showEmpty();
                    }

                }
            }
        });
    }

    private void showEmpty() {
        commentCount = 0;
        titleView.setText(String.format(getContext().getString(R.string.match_detail_comment), commentCount));
        // Clears the title's drawables; insertListView restores a right arrow when a first comment
        // arrives.
        titleView.setCompoundDrawables(null, null, null, null);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showComments(int count, List<MatchRate> list) {
        commentCount = count;
        // Counts of 100 or more show as "99+": 150 gives "99+", 42 gives 42.
        titleView.setText(String.format(getContext().getString(R.string.match_detail_comment), commentCount >= 100 ? "99+" : commentCount));
        adapter.addItems(list);
    }

    public void insertListView(MatchRate rate) {
        if (commentCount == 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right, 0);
        }
        // The pre-increment raises the count before the cap is applied, so going from 99 to 100
        // switches the title to "99+".
        titleView.setText(String.format(getContext().getString(R.string.match_detail_comment), ++commentCount >= 100 ? "99+" : commentCount));
        adapter.removeExtraItem();
        adapter.addItem(rate);
    }

    @Override
    public void onClick(View v) {
        // Chooses by whether the empty message is on screen: with comments, the full list opens
        // for the style; otherwise a window opens to publish the first comment.
        if (!emptyView.isShown()) {
            StyleCommentListActivity.startActivity(getContext(), match.getStyleId());
        } else {
            StyleCommentWindow window = new StyleCommentWindow(getContext());
            window.config(spiceManager);
            window.fillPublishData(match.getStyleId());
            window.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void OnSperateClick(View v) {
        // The row position comes from the clicked view's tag, which must be an Integer. The rate
        // at that position supplies the target key, its id and the user to reply to.
        int pos = (Integer) v.getTag();
        MatchRate rate = (MatchRate) adapter.getItem(pos);
        StyleCommentWindow window = new StyleCommentWindow(getContext());
        window.config(spiceManager);
        window.fillReplyData(rate.getTargetKey(), rate.getId(), rate.getProUserId(), rate.getProUserNick());
        window.show();
    }
}
