/*
 * Shows search categories in a SearchCategoryView and picks the source by cache age. If the last
 * network fetch time stored in preferences is a day or more old, it fetches from the network and
 * records the current time. Otherwise it runs SearchCategoryDBLoader through the same spice
 * manager to read the local table, which falls back to the network when the table is empty. Both
 * paths end in showCategories, which dismisses the loading view and renders the list.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.search.SearchCategory;
import com.telnenor.bluestone.network.AbsRequest;
import com.telnenor.bluestone.network.search.SearchCategoryRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.DateUtils;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.search.SearchCategoryView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Date;
import java.util.List;

public class SearchCategoryFragment extends LoadingFragment {
	
	private static final String TAG = SearchCategoryFragment.class.getSimpleName();
	
	private SearchCategoryView categoryView;
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		categoryView = new SearchCategoryView(getActivity());
		
		return categoryView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts only here, after the content view has been built in onCreateContentView.
		loadCategories();
	}
	
	private void loadCategories() {
		if (isCacheStale()) {
			fetchCategoriesFromNetwork();
		} else {
			loadCategoriesFromDb();
		}
	}
	
	private void fetchCategoriesFromNetwork() {
		SearchCategoryRequest request = new SearchCategoryRequest();
		getSpiceManager2().execute(request,
				new RequestListener<List<SearchCategory>>() {
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				if (spiceException instanceof NoNetworkException) {
					ToastUtil.toast(getActivity(), R.string.error_no_network);
				} else {
					ToastUtil.toast(getActivity(), R.string.error_server);
				}
				
				getLoadingView().showFailure();
			}

			@Override
			public void onRequestSuccess(List<SearchCategory> result) {
				// An empty result shows the empty state and leaves the fetch time unrecorded, so
				// the next visit fetches from the network again.
				if (result.size() == 0) {
					getLoadingView().showEmpty();
				} else {
					getPreferenceHelper().setLastFetchSearchCategoryTime(System.currentTimeMillis());
					showCategories(result);
				}
			}
		});
	}
	
	private void showCategories(List<SearchCategory> categories) {
		getLoadingView().dismiss();
		categoryView.renderCategories(categories);
	}
	
	private void loadCategoriesFromDb() {
		SearchCategoryDBLoader loader = new SearchCategoryDBLoader();
		
		getSpiceManager2().execute(loader,
				new RequestListener<List<SearchCategory>>() {
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				if (spiceException instanceof NoNetworkException) {
					ToastUtil.toast(getActivity(), R.string.error_no_network);
				} else {
					ToastUtil.toast(getActivity(), R.string.error_server);
				}
				
				getLoadingView().showFailure();
			}

			@Override
			public void onRequestSuccess(List<SearchCategory> result) {
				// This path renders whatever it gets, even an empty list, and does not update the
				// fetch time.
				showCategories(result);
			}
		});
	}
	
	private boolean isCacheStale() {
		Date now = new Date();
		long lastFetchTime = getPreferenceHelper().getLastFetchSearchCategoryTime();
		// For example, a fetch a day or more ago gives a dayDiff of at least 1 and forces the
		// network path.
		return DateUtils.dayDiff(now.getTime(), lastFetchTime) >= 1L;
	}
	
	private PreferenceHelper getPreferenceHelper() {
		return BeanContext.get(PreferenceHelper.class);
	}
	
	/**
	 * Runs a database query as a spice request, so the query goes through the same listener flow
	 * as a network call.
	 */
	public class SearchCategoryDBLoader extends AbsRequest<List<SearchCategory>> {

		@Override
		public List<SearchCategory> loadDataFromNetwork() throws Exception {
			List<SearchCategory> categoryList = new Select()
					.from(SearchCategory.class).execute();
			// A null or empty table falls back to a direct network request, whose result is
			// returned without recording a fetch time.
			if (categoryList == null || categoryList.isEmpty()) {
				return new SearchCategoryRequest().loadDataFromNetwork();
			}
			
			return categoryList;
		}
	}
}
