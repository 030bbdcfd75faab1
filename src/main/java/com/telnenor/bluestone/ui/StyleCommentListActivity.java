/*
 * Shows a paged list of comments for one style, fetched through the spice manager with
 * MatchRatesRequest and appended to a MatchCommentListAdapter as the AutoloadListView asks for
 * more. onCreate reads the style id and, when it is present, builds the views; that starts
 * loadFirstPage. Later pages come through loadMore and loadNextPage, which share the page counter
 * and the hasMore flag. A row's separate-click target opens a StyleCommentWindow to reply to that
 * comment, and a MatchCommentPublishEvent adds a row without reloading.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.MatchCommentListAdapter;
import com.telnenor.bluestone.eventbus.MatchCommentPublishEvent;
import com.telnenor.bluestone.model.MatchRate;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesResponseData;
import com.telnenor.bluestone.network.matchdetail.MatchRatesRequest;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.view.LoadingView;
import com.telnenor.bluestone.view.pulllist.AutoloadListView;
import com.telnenor.bluestone.view.styledetail.StyleCommentWindow;
import com.telnenor.bluestone.view.styledetail.StyleCommentbar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class StyleCommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AutoloadListView.OnLoadMoreListener {

    private static final String TAG = StyleCommentListActivity.class.getName();
    private LoadingView loadingView;
    private AutoloadListView listView;
    private StyleCommentbar commentBar;
    private MatchCommentListAdapter adapter;
    /**
     * Style whose comments are listed; -1 means the launching intent carried no id.
     */
    private long styleId;

    /**
     * Next page number to request; each request posts the current value and then increments it, so
     * after the first load it holds 2.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Cleared once a page returns fewer than pageSize rows, after which loadMore sends no more
     * requests; only the initializer sets it to true.
     */
    private boolean hasMore = true;

    /**
     * The id is stored under StyleDetailActivity's extra key, which onCreate reads back.
     */
    public static void startActivity(Context context, long styleId) {
        Intent intent = new Intent(context, StyleCommentListActivity.class);
        intent.putExtra(StyleDetailActivity.EXTRA_STYLE_ID, styleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_comment_list);
        styleId = getIntent().getLongExtra(StyleDetailActivity.EXTRA_STYLE_ID, -1);
        // A missing extra yields -1, so the activity closes before any view is built or any
        // request is sent.
        if (styleId == -1) {
            finish();
        } else {
            setupActionBar();
            initViews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading);
        listView = (AutoloadListView) findViewById(R.id.listView);

        adapter = new MatchCommentListAdapter(StyleCommentListActivity.this);
        adapter.setOnSperateClickListener(new MatchCommentListAdapter.OnSperateClickListener() {
            @Override
            public void OnSperateClick(View v) {
                // The cast assumes the clicked view's tag holds the row position as an Integer.
                int index = (Integer) v.getTag();
                MatchRate matchRate = (MatchRate) adapter.getItem(index);
                StyleCommentWindow commentWindow = new StyleCommentWindow(listView.getContext());
                // The window gets the activity's spice manager, then the row's target key, comment
                // id and commenter id and nick, so the reply is addressed to that comment.
                commentWindow.config(getSpiceManager());
                commentWindow.fillReplyData(matchRate.getTargetKey(), matchRate.getId(),
                        matchRate.getProUserId(), matchRate.getProUserNick());
                commentWindow.show();
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);

        // Sends the first request right away; its result arrives later through the listener, after
        // the comment bar below is set up.
        loadFirstPage();

        initCommentBar();
    }

    private void initCommentBar() {
        commentBar = (StyleCommentbar) findViewById(R.id.comment_bar);
        // The bar receives the spice manager before its style id.
        commentBar.config(getSpiceManager());
        commentBar.fillData(styleId);
    }

    private void loadFirstPage() {
        // When offline, a centered toast is shown and the loading view goes to its failure state
        // without sending a request or touching page.
        if (!PhoneInfo.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, getString(R.string.loading_network_err), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            loadingView.showFailure();
            return;
        }

        // page is reset to 1 and then page++ is posted, so the request asks for page 1 and page
        // becomes 2, ready for loadNextPage.
        page = 1;
        MatchRatesRequest mMatchRatesRequest = new MatchRatesRequest(styleId, page++, pageSize);
        getSpiceManager().execute(mMatchRatesRequest, new RequestListener<MtopMatchRatesResponseData>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadingView.showFailure();
            }

            @Override
            public void onRequestSuccess(MtopMatchRatesResponseData mtopMatchRatesResponseData) {
                // A null response or null result is shown the same way as an empty list.
                if (mtopMatchRatesResponseData == null ||
                        mtopMatchRatesResponseData.getResult() == null) {
                    loadingView.showEmpty();
                    return;
                }

                // The count field decides whether the result is empty, while the list size below
                // decides whether more pages exist.
                if (mtopMatchRatesResponseData.getResult().getList() == null
                        || mtopMatchRatesResponseData.getResult().getCount() <= 0) {
                    loadingView.showEmpty();
                } else {
                    loadingView.dismiss();
                    adapter.addItems(mtopMatchRatesResponseData.getResult().getList());
                    // A short page marks the end: 13 rows with pageSize 20 clears hasMore and
                    // tells the list there is no more; exactly 20 rows keeps autoload on, and the
                    // next request settles it.
                    if (mtopMatchRatesResponseData.getResult().getList().size() < pageSize) {
                        hasMore = false;
                        listView.notifyDataLoadNoMore();
                    } else {
                        listView.notifyDataLoadSuccess();
                    }
                }
            }
        });
    }

    private void loadNextPage() {
        // When offline, only a toast is shown; page is not incremented, so the next loadMore asks
        // for the same page.
        if (!PhoneInfo.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, getString(R.string.loading_network_err), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }


        // Posts the current page and increments it; after the first load this asks for page 2 and
        // leaves page at 3.
        MatchRatesRequest mMatchRatesRequest = new MatchRatesRequest(styleId, page++, pageSize);
        getSpiceManager().execute(mMatchRatesRequest, new RequestListener<MtopMatchRatesResponseData>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Undoes the increment so the next loadMore asks again for the page that failed.
                page--;
                listView.notifyDataLoadFailed(getString(R.string.refresh_loading_error));
            }

            @Override
            public void onRequestSuccess(MtopMatchRatesResponseData mtopMatchRatesResponseData) {
                // A null response ends paging in the list view; hasMore itself is left unchanged
                // here.
                if (mtopMatchRatesResponseData == null ||
                        mtopMatchRatesResponseData.getResult() == null) {
                    listView.notifyDataLoadNoMore();
                    return;
                }

                if (mtopMatchRatesResponseData.getResult().getList() == null
                        || mtopMatchRatesResponseData.getResult().getCount() <= 0) {
                    listView.notifyDataLoadNoMore();
                } else {
                    // New rows are appended after the ones already loaded, with the same
                    // short-page rule as the first load.
                    adapter.addItems(mtopMatchRatesResponseData.getResult().getList());
                    if (mtopMatchRatesResponseData.getResult().getList().size() < pageSize) {
                        hasMore = false;
                        listView.notifyDataLoadNoMore();
                    } else {
                        listView.notifyDataLoadSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MatchRate item = (MatchRate) adapterView.getAdapter().getItem(i);
    }

    @Override
    public void loadMore() {
        if (hasMore) {
            loadNextPage();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(MatchCommentPublishEvent matchCommentPublishEvent) {
        adapter.addItem(matchCommentPublishEvent.matchRate);
    }
}
