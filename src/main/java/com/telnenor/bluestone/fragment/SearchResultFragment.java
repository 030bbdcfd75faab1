/*
 * Shows paged search results in a waterfall view for a keyword and meta id read from the fragment
 * arguments. pageNumber is the last page requested: loadNextPage increments it, and a failed load
 * decrements it so the same page is asked for again. isLoadingMore stops a load-more or
 * pull-to-refresh from starting while one of them is in progress. A refresh reloads page 1 and
 * replaces the list only on a non-empty result, and changeSearchWord resets everything and starts
 * again from page 1.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.SearchResultWaterFallAdapter;
import com.telnenor.bluestone.model.search.SearchResultItem;
import com.telnenor.bluestone.network.search.SearchResultRequest;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.waterfall.AiTaoBaoWaterfallView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class SearchResultFragment extends LoadingFragment implements AiTaoBaoWaterfallView.OnRequestMoreListener, OnRefreshListener {
	
	private String searchWord;
	private long metaId;
	private int pageNumber;
	private boolean isLoadingMore = false;
	
	private AiTaoBaoWaterfallView waterfallView;
	private SearchResultWaterFallAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		readArguments();
	}
	
	private void readArguments() {
		Bundle args = getArguments();
		// Arguments must be set before onCreate; a missing "meta_id" gives 0.
		searchWord = args.getString("search_word");
		metaId = args.getLong("meta_id");
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		adapter = new SearchResultWaterFallAdapter(getActivity());
		waterfallView = (AiTaoBaoWaterfallView) inflater.inflate(R.layout.waterfall_view, container, false);
		waterfallView.setAdapter(adapter);
		waterfallView.setOnRequestMoreListener(this);

		setupPullToRefresh(this, waterfallView);

		return waterfallView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// pageNumber starts at 0, so this first load asks for page 1.
		loadNextPage();
	}
	
	private void loadNextPage() {
        pageNumber += 1;
        requestSearchResults(pageNumber, searchWord, metaId);
    }

	@Override
	public void onRequestMore() {
		if (!isLoadingMore) {
			// The flag is set before the request is sent, and both listeners clear it on success
			// or failure.
			isLoadingMore = true;
			loadNextPage();
		}
	}
	
	private void requestSearchResults(int pageNumber, String searchWord, long metaId) {
		SearchResultRequest request = new SearchResultRequest(searchWord, pageNumber, metaId);

		getSpiceManager2().execute(request, new FetchSearchResultListener());
	}
	
	private void showResults(List<SearchResultItem> items) {
		getLoadingView().dismiss();
		waterfallView.notifyLoadSuccess();
		adapter.addItems(items);
		adapter.notifyDataSetChanged();
	}
	
	public void changeSearchWord(String keyword) {
		searchWord = keyword;
		// A new keyword clears the meta id to -1 and sets pageNumber to 0, so the next request is
		// page 1 of the new search.
		metaId = -1;
		pageNumber = 0;
		getLoadingView().showLoading();
		waterfallView.resetNoMoreData();
		adapter.clear();
		adapter.notifyDataSetChanged();
		loadNextPage();
	}
	
	@Override
    public void onRefreshStarted(View view) {
		if (!isLoadingMore) {
			isLoadingMore = true;
			refreshResults();
		}
	}
	
	private void refreshResults() {
		waterfallView.resetNoMoreData();
		// Page 1 is requested without touching pageNumber. On failure the current list and page
		// count stay as they were.
		SearchResultRequest request = new SearchResultRequest(searchWord, 1, metaId);
		getSpiceManager2().execute(request, new RequestListener<List<SearchResultItem>>() {
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				isLoadingMore = false;
				getPullToRefreshLayout().setRefreshComplete();
				if (spiceException instanceof NoNetworkException) {
					ToastUtil.toast(getActivity(), R.string.error_no_network);
				} else {
					ToastUtil.toast(getActivity(), R.string.error_server);
				}
				if (adapter.getCount() == 0) {
					getLoadingView().showFailure();
				}
			}

			@Override
			public void onRequestSuccess(List<SearchResultItem> items) {
				isLoadingMore = false;
				getPullToRefreshLayout().setRefreshComplete();
				// An empty refresh keeps the current items; the empty view shows only when nothing
				// is listed.
				if (items == null || items.isEmpty()) {
					ToastUtil.toast(getActivity(), R.string.search_result_none_onrefresh);
					if (adapter.getCount() == 0) {
						getLoadingView().showEmpty();
					}
				} else {
					getLoadingView().dismiss();
					// Only a successful refresh resets paging to page 1 and replaces the list.
					pageNumber = 1;
					adapter.clear();
					adapter.addItems(items);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void handleLoadError(SpiceException spiceException, boolean isFetchFail) {
        // isFetchFail is true when items were already shown, so a failed later page reports in the
        // footer and keeps the list in sight. With no network and nothing listed, the whole view
        // shows the failure; for other errors both the footer and the failure view are set.
        if (!isFetchFail && spiceException instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.error_no_network);
            getLoadingView().showFailure();
        } else if (isFetchFail && spiceException instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.error_no_network);
            waterfallView.fetchMoreError(getResources().getString(R.string.error_server));
        } else {
            waterfallView.fetchMoreError(getResources().getString(R.string.error_server));
            getLoadingView().showFailure();
        }
    }
	
	final class FetchSearchResultListener implements RequestListener<List<SearchResultItem>> {

        private FetchSearchResultListener() {}

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        	isLoadingMore = false;
        	// The page was not loaded, so the next load asks for it again.
        	pageNumber -= 1;
        	getPullToRefreshLayout().setRefreshComplete();
        	// Passing whether the adapter has items tells handleLoadError whether a first load or
        	// a later page failed.
        	handleLoadError(spiceException, (adapter.getCount() != 0));
        }

        @Override
        public void onRequestSuccess(final List<SearchResultItem> result) {
        	getPullToRefreshLayout().setRefreshComplete();
            isLoadingMore = false;
            // An empty page sets the footer to the no-more-results text; the empty view shows only
            // when nothing is listed, so an empty later page leaves the results in sight.
            if (result.size() == 0) {
            	if (adapter.getCount() == 0) getLoadingView().showEmpty();
            	waterfallView.fetchMoreError(getResources().getString(R.string.search_result_more_none));
            } else {
            	showResults(result);
            }
        }
    }
}
