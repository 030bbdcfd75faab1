/*
 * Shows search results for a word passed in the launching intent, with a search bar in the action
 * bar and a suggestion list layered over the results. onCreate reads the intent into arguments for
 * the result fragment, adds or recovers both fragments, then builds the action bar view and wires
 * the search bar. Focusing the bar shows the suggestions; picking one hides them and hands the
 * word to the result fragment.
 */
package com.telnenor.bluestone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.fragment.SearchResultFragment;
import com.telnenor.bluestone.fragment.SearchSuggestFragment;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.SearchBar;

public class SearchResultActivity extends BaseActivity implements
        SearchSuggestFragment.OnSuggestItemSelectedListener {
    public static final String SEARCH_BAR_DEFAULT_TITLE = "";
    private SearchBar searchBar;
    private String searchWord;
    private SearchResultFragment resultFragment;
    private SearchSuggestFragment suggestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_launcher);

        // Runs before fragment and search bar setup because it fills searchWord, which the
        // arguments and the bar caption both use.
        Bundle args = buildSearchArguments();
        // On first creation the result fragment is added, then the suggestion fragment over it,
        // then a separate transaction hides the suggestions. After a restore the fragment manager
        // has re-added them, so they are found by the same class-name tags instead of being added
        // twice.
        if (savedInstanceState == null) {
            resultFragment = new SearchResultFragment();
            resultFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, resultFragment, SearchResultFragment.class.getName())
                    .commit();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, getSuggestFragment(),
                            SearchSuggestFragment.class.getName()).commit();
            getSupportFragmentManager().beginTransaction()
                    .hide(getSuggestFragment()).commit();
        } else {
            resultFragment = (SearchResultFragment) getSupportFragmentManager()
                    .findFragmentByTag(SearchResultFragment.class.getName());
            suggestFragment = (SearchSuggestFragment) getSupportFragmentManager()
                    .findFragmentByTag(SearchSuggestFragment.class.getName());
        }
        // initCustomActionBar assigns searchBar, so it must run before setupSearchBar.
        initCustomActionBar();
        setupSearchBar();
    }

    private void setupSearchBar() {
        searchBar.openWithoutFocus();
        searchBar.setCaptionInButtonStyle(SEARCH_BAR_DEFAULT_TITLE, searchWord);
        // Only gaining focus opens the suggestions; losing focus leaves them as they are.
        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toggleSuggestFragment(true);
                }
            }
        });
        searchBar.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                toggleSuggestFragment(false);
                return true;
            }
        });
    }

    private void toggleSuggestFragment(boolean open) {
        if (open) {
            // Passes the current word first so the suggestions start from the word on screen.
            getSuggestFragment().setOpenWithSearchWord(searchWord);
            showSuggestFragment();
        } else if (!open) {
            hideSuggestFragment();
        }
    }

    private void hideSuggestFragment() {
        getSupportFragmentManager().beginTransaction()
                .hide(getSuggestFragment()).commit();
    }

    private void showSuggestFragment() {
        getSupportFragmentManager().beginTransaction()
                .show(getSuggestFragment()).commit();
    }

    /**
     * Creates the fragment on first use with the modal background color; later calls, and calls
     * after a restore found it by tag, return the same instance.
     */
    public SearchSuggestFragment getSuggestFragment() {
        if (suggestFragment == null) {
            suggestFragment = new SearchSuggestFragment();
            suggestFragment.setModalBackgroundColor(getResources().getColor(
                    R.color.modal_background_color));
        }
        return suggestFragment;
    }

    private void initCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View customNav = LayoutInflater.from(this).inflate(R.layout.search_bar_container_simple, null);
        searchBar = (SearchBar) customNav.findViewById(R.id.search_bar);
        getSupportActionBar().setCustomView(customNav, lp);
    }

    private Bundle buildSearchArguments() {
        final Intent intent = getIntent();
        final Bundle bundle = new Bundle();
        String searchTxt = intent.getStringExtra("search_word");
        // A missing or empty search_word extra becomes an empty string, and a missing meta_id
        // becomes -1.
        searchWord = TextUtils.isEmpty(searchTxt) ? "" : searchTxt;
        bundle.putString("search_word", searchWord);
        bundle.putLong("meta_id", intent.getLongExtra("meta_id", -1L));
        return bundle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the ActionBar home/up icon be pressed.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by the suggestion fragment when a word is picked: the bar loses focus, the
     * suggestions are hidden and the search runs.
     */
    @Override
    public void onItemSelected(String name) {
        searchBar.releaseFocus();
        toggleSuggestFragment(false);
        performSearch(name);
    }

    /**
     * Updates the stored word and caption, records the click through UTUtil, then asks the
     * existing result fragment for the new word.
     */
    private void performSearch(String searchWord) {
        this.searchWord = searchWord;
        searchBar.setCaptionInButtonStyle(SEARCH_BAR_DEFAULT_TITLE, this.searchWord);
        UTUtil.searchClicked(searchWord);
        resultFragment.changeSearchWord(searchWord);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        searchBar.releaseFocus();
    }

    @Override
    public String getPageName() {
        return "SearchResult";
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
