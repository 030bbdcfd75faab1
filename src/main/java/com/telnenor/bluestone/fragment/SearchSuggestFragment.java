/*
 * Shows search suggestions under the action-bar search bar: past searches when the query is empty
 * and remote suggestions while text is typed. The fragment registers itself as the search bar's
 * query listener. Typed text flows through requestSuggestions, which keeps at most one network
 * request in flight, into the shared adapter. A tapped suggestion or a submitted query is saved to
 * the search history DAO and then passed to the selection listener. History is read from the DAO
 * on each resume unless the fragment was opened with a preset search word.
 */
package com.telnenor.bluestone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.SearchSuggestListAdapter;
import com.telnenor.bluestone.dao.DAOManager;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.search.SearchHistory;
import com.telnenor.bluestone.model.search.SearchSuggestItem;
import com.telnenor.bluestone.model.search.SearchSuggestSpec;
import com.telnenor.bluestone.network.search.SearchSuggestRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.BaseActivity;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.view.SearchBar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class SearchSuggestFragment extends BaseFragment implements
        SearchView.OnQueryTextListener {

    private static final String logTag = SearchSuggestFragment.class
            .getSimpleName();

    private ListView listView;
    private SearchSuggestListAdapter adapter;

    private boolean requesting;
    private String currentQuery;
    private String requestedQuery;
    private List<SearchHistory> historyList;
    /**
     * -1 means no color was set, so the layout's own background is kept.
     */
    private int modalBackgroundColor = -1;
    private OnSuggestItemSelectedListener itemSelectedListener;
    private String openWithSearchWord;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity becomes the listener only if it implements the interface; a later call
        // to the setter replaces it.
        if (activity instanceof OnSuggestItemSelectedListener) itemSelectedListener = (OnSuggestItemSelectedListener) activity;
    }

    public SearchSuggestFragment setOnSuggestItemSelectedListener(OnSuggestItemSelectedListener listener) {
        itemSelectedListener = listener;

        // Returns this so the setter can be chained right after construction.
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_suggest,
                container, false);

        // setModalBackgroundColor only takes effect if it is called before the view is created.
        if (modalBackgroundColor != -1)
            view.setBackgroundColor(modalBackgroundColor);

        listView = (ListView) view.findViewById(R.id.searchsuggest_listview);
        adapter = new SearchSuggestListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds either history or remote items, and both are read through
                // SearchSuggestSpec, so a tap behaves the same for either list.
                SearchSuggestSpec item = (SearchSuggestSpec) adapter
                        .getItem(position);
                selectSuggestion(item.getTip());
            }
        });

        setupSearchBar();

        return view;
    }

    private void setupSearchBar() {
        // Assumes the host is a BaseActivity whose custom action bar view contains the search bar;
        // otherwise the cast or lookup fails.
        SearchBar searchBar = (SearchBar) (((BaseActivity) getActivity())
                .getSupportActionBar().getCustomView()
                .findViewById(R.id.search_bar));

        searchBar.setOnQueryTextListener(this);

        // setOpenWithSearchWord must be called before onCreateView for the preset word to reach
        // the bar.
        if (!TextUtils.isEmpty(openWithSearchWord))
            searchBar.setSearchWord(openWithSearchWord, true);
    }

    public void setModalBackgroundColor(int backgroundColor) {
        modalBackgroundColor = backgroundColor;
    }

    private void selectSuggestion(String tip) {
        saveHistory(tip);
        if (itemSelectedListener != null) itemSelectedListener.onItemSelected(tip);
    }

    private void loadHistory() {
        historyList = BeanContext.get(DAOManager.class)
                .getSearchHistoryDao().all();

        showHistory(historyList);
    }

    private void saveHistory(String tip) {
        BeanContext.get(DAOManager.class).getSearchHistoryDao()
                .addHistory(parseCurrentUserId(), tip);
    }

    private long parseCurrentUserId() {
        String curUserId = BeanContext.get(PreferenceHelper.class).getCurrentUserId();

        // With no stored user the history entry is saved under -1.
        return TextUtils.isEmpty(curUserId) ? -1 : Long.parseLong(curUserId);
    }

    /**
     * @param query
     *            must NOT be empty
     */
    private void requestSuggestions(String query) {
        currentQuery = query;
        // While a request is pending, only currentQuery is updated, so fast typing queues no extra
        // requests.
        if (requesting) return;

        requestedQuery = query;
        requesting = true;

        try {
            executeSuggestRequest(query);
        } catch (Exception e) {
            e.printStackTrace();
            AliLog.LogE(logTag, e.toString());
        }
    }

    private void executeSuggestRequest(String query) throws Exception {
        SearchSuggestRequest suggestRequest = new SearchSuggestRequest(query);
        getSpiceManager2().execute(suggestRequest,
                new RequestListener<List<SearchSuggestItem>>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        onSuggestionsReceived(null);
                    }

                    @Override
                    public void onRequestSuccess(
                            List<SearchSuggestItem> suggestItems) {
                        onSuggestionsReceived(suggestItems);
                    }
                });
    }

    private void onSuggestionsReceived(List<SearchSuggestItem> suggestItems) {
        requesting = false;
        // If the text changed during the request, this stale response is dropped and the latest
        // text is requested. Example: "a" is requested, the user types "ab", and the reply for "a"
        // triggers a request for "ab".
        if (!requestedQuery.equals(currentQuery))
            requestSuggestions(currentQuery);
        else
            showSuggestions(suggestItems);
    }

    private void showSuggestions(List<SearchSuggestItem> suggestItems) {
        // A failed request passes null, and like an empty result it leaves the list unchanged.
        if (suggestItems == null || suggestItems.size() == 0) return;

        adapter.setSuggestions(suggestItems);
        adapter.notifyDataSetChanged();
    }

    private void showHistory(List<SearchHistory> searchHistories) {
        if (searchHistories == null || searchHistories.size() == 0) return;

        adapter.setSuggestions(searchHistories);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // A submitted query is handled like a tapped suggestion, and returning true marks the
        // submit as consumed.
        selectSuggestion(s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (TextUtils.isEmpty(s)) {
            // The cached history is reused, so it is read from the DAO at most once per resume.
            if (historyList == null)
                loadHistory();
            else
                showHistory(historyList);
        } else {
            requestSuggestions(s);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(openWithSearchWord)) loadHistory();
    }

    public void setOpenWithSearchWord(String openWithSearchWord) {
        this.openWithSearchWord = openWithSearchWord;
    }

    public interface OnSuggestItemSelectedListener {
        public void onItemSelected(String selection);
    }
}
