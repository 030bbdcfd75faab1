/*
 * Shows a paged list of fans for the user whose id and nick arrive as intent extras, normally
 * launched through startActivity. onCreate reads the extras, sets the title, and initViews wires
 * the list and calls loadFirstPage. Later pages come from loadMore, which the list calls and which
 * forwards to loadNextPage only while hasMore is true. Both loaders send an IsvFansRequest through
 * the spice manager, append results to the adapter and share page, pageSize and hasMore. The
 * first-page path reports into the full-screen LoadingView, and the next-page path reports into
 * the list's own load-more state.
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
import com.telnenor.bluestone.adapter.FashionistaFansListAdapter;
import com.telnenor.bluestone.model.IsvFansInfo;
import com.telnenor.bluestone.network.isv.IsvFansRequest;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.view.LoadingView;
import com.telnenor.bluestone.view.pulllist.AutoloadListView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class FashionistaFansListActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, AutoloadListView.OnLoadMoreListener {

	private long userId;
	private String userNick;
	
	/**
	 * Packs the id and nick under the same string keys that onCreate reads back, so the keys in
	 * both places must stay in step.
	 */
	public static void startActivity(Context context, long userId, String userNick) {
		Intent intent = new Intent(context, FashionistaFansListActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("user_nick", userNick);
		context.startActivity(intent);
	}

	private LoadingView loadingView;
	private AutoloadListView listView;
	private FashionistaFansListAdapter adapter;

	/**
	 * Holds the page after the last one requested, so it is 2 once the first page has been sent.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Cleared once a page returns fewer than pageSize items, after which loadMore sends no more
	 * requests.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fashionista_fans_list);
		
		// -1 marks a missing extra. The return is needed because finish does not stop the rest of
		// onCreate from running.
		this.userId = getIntent().getLongExtra("user_id", -1L);
		if (this.userId == -1L) {
			finish();
			return;
		}
		this.userNick = getIntent().getStringExtra("user_nick");
		initActionBar();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initActionBar() {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		// The title resource is a format string that receives the nick.
		getSupportActionBar().setTitle(String.format(getString(R.string.title_activity_fashionista_fans_list), this.userNick));
	}

	private void initViews() {
		
		this.loadingView = (LoadingView) findViewById(R.id.loading_view);
		this.listView = (AutoloadListView) findViewById(R.id.fans_list_view);
		this.adapter = new FashionistaFansListAdapter(this);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnLoadMoreListener(this);
		
		loadFirstPage();
	}
	
	private void loadFirstPage() {
		// Without network no request is sent: the toast gives the reason and the loading view
		// switches to its failure state.
		if (!PhoneInfo.isNetworkAvailable(this)) {
			Toast toast = Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			loadingView.showFailure();
			return;
		}
		
		// Reset so that a reload always starts at page 1. The post-increment sends 1 and leaves
		// page at 2 for loadNextPage.
		this.page = 1;
		IsvFansRequest request = new IsvFansRequest(userId, page++, pageSize);

		getSpiceManager().execute(request, new RequestListener<List<IsvFansInfo>>() {

			@Override
			public void onRequestFailure(
					SpiceException spiceException) {
				loadingView.showFailure();
			}

			@Override
			public void onRequestSuccess(List<IsvFansInfo> result) {
				// A null or empty first page shows the empty state. With pageSize 20, a page of 20
				// keeps loading enabled, while a page of, say, 7 is taken as the last.
				if (result != null && result.size() > 0) {
					loadingView.dismiss();
					adapter.addFans(result);
					if (result.size() < pageSize) {
						hasMore = false;
						listView.notifyDataLoadNoMore();
					} else {
						listView.notifyDataLoadSuccess();
					}
				} else {
					loadingView.showEmpty();
				}
			}

		});
	}
	
	private void loadNextPage() {
		if (!PhoneInfo.isNetworkAvailable(this)) {
			Toast toast = Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		
		// Sends the current page and advances, so a request for page 2 leaves page at 3.
		IsvFansRequest request = new IsvFansRequest(userId, page++, pageSize);
		getSpiceManager().execute(request, new RequestListener<List<IsvFansInfo>>() {
			@Override
			public void onRequestFailure(
					SpiceException spiceException) {
				// Steps back so the next loadMore asks for the same page again: after a failed
				// request for page 3, page goes from 4 back to 3.
				page--;
				listView.notifyDataLoadFailed(getString(R.string.load_failed));
			}

			@Override
			public void onRequestSuccess(List<IsvFansInfo> result) {
				if (result != null && result.size() > 0) {
					adapter.addFans(result);
					if (result.size() < pageSize) {
						hasMore = false;
						listView.notifyDataLoadNoMore();
					} else {
						listView.notifyDataLoadSuccess();
					}
				} else {
					// An empty page ends the list's loading state with the no-more notice.
					listView.notifyDataLoadNoMore();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IsvFansInfo info = (IsvFansInfo) parent.getAdapter().getItem(position);
	}

	@Override
	public void loadMore() {
		if (this.hasMore) {
			loadNextPage();
		}
	}
}
