/*
 * Hosts the search category screen: a custom action bar with a search bar, and a content area that
 * swaps between a category child fragment and a suggestion child fragment. Focusing the search bar
 * shows suggestions, and closing it brings back categories. Choosing a suggestion clears the bar,
 * returns to categories and opens SearchResultActivity with the chosen word. Both child fragments
 * are created once in onCreate and reused by every switch. The action bar is set up only after the
 * view exists, because its custom view is inflated against getView().
 */
package com.telnenor.bluestone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.ui.BaseActivity;
import com.telnenor.bluestone.ui.SearchResultActivity;
import com.telnenor.bluestone.view.SearchBar;

public class CategoryFragment extends BaseFragment implements
        SearchSuggestFragment.OnSuggestItemSelectedListener {

    private Fragment categoryFragment;
    private Fragment suggestFragment;
    private SearchBar searchBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each child is created once per instance, and every later switch puts one of these same
        // objects into the container.
        categoryFragment = new SearchCategoryFragment();
        // Registers this fragment to receive suggestion choices through onItemSelected.
        suggestFragment = new SearchSuggestFragment().setOnSuggestItemSelectedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // switchChildFragment replaces whatever is in content_container inside this view.
        final View contentView = inflater.inflate(R.layout.fragment_category, container, false);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts on the category list; suggestions appear only once the search bar takes focus.
        switchChildFragment(false);

        // setupActionBar has to come before bindSearchListeners, because it assigns the searchBar
        // that the listeners are set on.
        setupActionBar();
        bindSearchListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume puts the action bar back into standard navigation mode.
        resetNavigationMode();
    }

    private void resetNavigationMode() {
        ((BaseActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    private void setupActionBar() {
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // getView() only supplies layout parameters; attachToRoot false keeps the view out of this
        // fragment's hierarchy until the action bar takes it.
        final View actionBarView = inflater.inflate(R.layout.actionbar_category, (ViewGroup) getView(), false);
        searchBar = (SearchBar) actionBarView.findViewById(R.id.search_bar);

        ActionBar bar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (!bar.isShowing()) {
            bar.show();
        }
        // MATCH_PARENT params make the custom view fill the bar, and home and logo are turned off
        // so nothing sits beside it.
        bar.setCustomView(actionBarView, params);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
    }

    /**
     * 配置搜索控件相关的事件监听
     */
    private void bindSearchListeners() {
        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does not switch back; only closing the search bar returns to
                // categories.
                if (hasFocus) {
                    switchChildFragment(true);
                }
            }
        });
        searchBar.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                switchChildFragment(false);
                // Returning true tells SearchView the close has been handled, which skips its
                // default of clearing the text and collapsing.
                return true;
            }
        });
    }

    /**
     * 在categoryFragment和suggestFragment中进行切换
     *
     * @param isSuggestFragment true:显示suggestFragment; false:显示categoryFragment
     */
    private void switchChildFragment(boolean isSuggestFragment) {
        // replace removes whichever child is showing and adds the chosen kept instance, tagged
        // with its class name.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (isSuggestFragment) {
            transaction.replace(R.id.content_container, suggestFragment, SearchSuggestFragment.class.getName());
        } else {
            transaction.replace(R.id.content_container, categoryFragment, SearchCategoryFragment.class.getName());
        }
        transaction.commit();
    }

    /**
     * Clears the bar, drops its focus and shows categories before opening search results, so
     * coming back from the results shows the category list with an empty bar.
     */
    @Override
    public void onItemSelected(String word) {
        searchBar.clearInput(); // 清除输入内容
        searchBar.releaseFocus();
        switchChildFragment(false);
        startSearchResult(word);
    }

    private void startSearchResult(String word) {
        final Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        // The chosen word travels under the search_word extra.
        intent.putExtra("search_word", word);
        startActivity(intent);
    }

    @Override
    public String getPageName() {
        // A non-empty name turns on BaseFragment's page tracking for this screen.
        return "SearchCategory";
    }
}
