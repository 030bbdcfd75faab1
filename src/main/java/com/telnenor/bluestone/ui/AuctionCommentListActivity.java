/*
 * Shows the ratings of one auction in an auto-loading list, fetching pageSize items per page
 * through the spice manager. loadFirstPage runs from onCreate and switches the loading view to
 * failure, empty or dismissed. After that, each loadMore call from the list fetches the next page
 * for as long as hasMore holds. The page counter always holds the next page to request, and a page
 * shorter than pageSize ends paging.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.ItemCommentListAdapter;
import com.telnenor.bluestone.model.itemdetail.ItemRate;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRatesResponseData;
import com.telnenor.bluestone.network.itemdetail.ItemRatesRequest;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.view.LoadingView;
import com.telnenor.bluestone.view.pulllist.AutoloadListView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * 宝贝评论列表
 */
public class AuctionCommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AutoloadListView.OnLoadMoreListener {

	private static final String TAG = AuctionCommentListActivity.class.getName();

	/**
	 * Read from the auction_id extra; -1 closes the activity before the list is set up.
	 */
	private long auctionId;

	private LoadingView loadingView;
	private AutoloadListView listView;
	private ItemCommentListAdapter commentAdapter;

	/**
	 * page is the next page number to request; pageSize also decides which page is the last.
	 */
	private int page = 1, pageSize = 20;
	/**
	 * Once false it stays false for this activity, so loadMore stops sending requests.
	 */
	private boolean hasMore = true;

	public static void startActivity(Context context, long auctionId) {
		Intent intent = new Intent(context, AuctionCommentListActivity.class);
		intent.putExtra("auction_id", auctionId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auction_comment_list);

		auctionId = getIntent().getLongExtra("auction_id", -1);

		if (auctionId == -1) {
			finish();
			return;
		}

		setupActionBar();

		initViews();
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
		getSupportActionBar().setDisplayOptions(12);
	}

	private void initViews() {

		loadingView = (LoadingView) findViewById(R.id.auction_comment_lv_loading);
		listView = (AutoloadListView) findViewById(R.id.auction_comment_lv_comment_list);
		commentAdapter = new ItemCommentListAdapter(this);
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(this);

		loadFirstPage();
	}

	private void loadFirstPage() {
		if (!PhoneInfo.isNetworkAvailable(this)) {
			Toast toast = Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			loadingView.showFailure();
		} else {

			page = 1;

			// page++ sends page 1 and leaves page at 2, so the first loadMore asks for page 2.
			ItemRatesRequest request = new ItemRatesRequest(auctionId, 1, 1, page++, pageSize);

			getSpiceManager().execute(request, new RequestListener<MtopItemRatesResponseData>() {

				@Override
				public void onRequestFailure(SpiceException arg0) {
					loadingView.showFailure();
				}

				@Override
				public void onRequestSuccess(MtopItemRatesResponseData result) {

					// A null result and an empty list both show the empty state.
					if (result == null) {
						loadingView.showEmpty();
					} else if (result.getRateList() == null || result.getRateList().size() <= 0) {
						loadingView.showEmpty();
					} else {
						loadingView.dismiss();
						commentAdapter.addItems(result.getRateList());
						// A short page is the last one: 13 rates with a pageSize of 20 set hasMore
						// to false and tell the list there is no more.
						if (result.getRateList().size() < pageSize) {
							hasMore = false;
							listView.notifyDataLoadNoMore();
						} else {
							listView.notifyDataLoadSuccess();
						}
					}
				}
			});
		}
	}

	private void loadNextPage() {
		// Without a network only a toast is shown, and page is not advanced.
		if (!PhoneInfo.isNetworkAvailable(this)) {
			Toast toast = Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			ItemRatesRequest request = new ItemRatesRequest(auctionId, 1, 1, page++, pageSize);

			getSpiceManager().execute(request, new RequestListener<MtopItemRatesResponseData>() {

				@Override
				public void onRequestFailure(SpiceException arg0) {
					// Undoes the page++ so the next loadMore retries the same page: if page 3
					// fails, page goes back from 4 to 3.
					page--;
					listView.notifyDataLoadFailed(getString(R.string.load_failed));
				}

				@Override
				public void onRequestSuccess(MtopItemRatesResponseData result) {

					// An empty page tells the list there is no more but leaves hasMore unchanged.
					if (result == null) {
						listView.notifyDataLoadNoMore();
					} else if (result.getRateList() == null || result.getRateList().size() <= 0) {
						listView.notifyDataLoadNoMore();
					} else {
						commentAdapter.addItems(result.getRateList());
						if (result.getRateList().size() < pageSize) {
							hasMore = false;
							listView.notifyDataLoadNoMore();
						} else {
							listView.notifyDataLoadSuccess();
						}
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItemRate itemRate = (ItemRate) parent.getAdapter().getItem(position);
	}

	@Override
	public void loadMore() {
		if (hasMore) {
			loadNextPage();
		}
	}
}
