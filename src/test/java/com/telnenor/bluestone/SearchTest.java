/*
 * Robolectric tests of the search tab in TabMainActivity and of SearchResultActivity against the
 * gateway. openSearchTab builds the main screen and switches to the search tab. The helpers read
 * the action bar's search field, the suggestion list and the result grid. nidsWhere computes the
 * expected item ids from the gateway's "items" array, so the results are checked against the data
 * and not against fixed lists. Every step that types, taps or picks is followed by
 * AppStart.settle(), because suggestions, history and results load after the event.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnenor.bluestone.model.search.SearchHistory;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.fragment.SearchResultFragment;
import com.telnenor.bluestone.model.search.SearchHistory;
import com.telnenor.bluestone.model.search.SearchResultItem;
import com.telnenor.bluestone.model.search.SearchSuggestSpec;
import com.telnenor.bluestone.network.search.SearchResultRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.SearchResultActivity;
import com.telnenor.bluestone.ui.TabMainActivity;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.view.FragmentTabHost;

import gateway.Gateway;
import mtopsdk.mtop.util.MtopProxyConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The search tab (CategoryFragment in TabMainActivity) and SearchResultActivity against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Gateway.reset();
    }

    private static TabMainActivity openSearchTab() throws Exception {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        AppStart.settle();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        AppStart.settle();
        return main;
    }

    private static EditText searchEdit(ActionBarActivity activity) {
        // The search field is in the action bar's custom view, not in the activity's layout.
        return (EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.search_edit);
    }

    private static void type(EditText edit, String text) throws Exception {
        edit.setText(text);
        // Settles so that the suggestions for the new text are in before tips() reads them.
        AppStart.settle();
    }

    /** The tips the suggestion list shows. */
    private static List<String> tips(Activity activity) {
        Adapter adapter = ((ListView) activity.findViewById(R.id.searchsuggest_listview)).getAdapter();
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tips.add(((SearchSuggestSpec) adapter.getItem(i)).getTip());
        }
        return tips;
    }

    private static void pick(Activity activity, String tip) throws Exception {
        // indexOf gives -1 for a tip that is not shown, and no row is clicked.
        shadowOf((ListView) activity.findViewById(R.id.searchsuggest_listview)).performItemClick(tips(activity).indexOf(tip));
        AppStart.settle();
    }

    private static SearchResultActivity startResults(Intent intent) throws Exception {
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        AppStart.settle();
        return results;
    }

    private static ViewGroup waterfall(SearchResultActivity results) {
        // The result fragment is found by its class name as tag. The grid is the first child of
        // its root view.
        return (ViewGroup) ((ViewGroup) results.getSupportFragmentManager()
                .findFragmentByTag(SearchResultFragment.class.getName()).getView()).getChildAt(0);
    }

    private static List<SearchResultItem> shown(SearchResultActivity results) {
        Adapter adapter = ((android.widget.AdapterView<?>) waterfall(results)).getAdapter();
        List<SearchResultItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Skips adapter entries that are not result items, so only real results are compared.
            if (adapter.getItem(i) instanceof SearchResultItem) {
                items.add((SearchResultItem) adapter.getItem(i));
            }
        }
        return items;
    }

    private static List<Long> nidsWhere(String field, Object value) {
        List<Long> nids = new ArrayList<>();
        for (Object o : Gateway.data().getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            // "title" matches by substring. Any other field matches by equality with a Long,
            // because getLongValue is boxed to Long. An Integer such as 201 would match nothing;
            // the caller must pass 201L.
            if (field.equals("title") ? item.getString("title").contains((String) value)
                    : value.equals(item.getLongValue(field))) {
                nids.add(item.getLongValue("nid"));
            }
        }
        return nids;
    }

    private static HashSet<Long> nids(List<SearchResultItem> items) {
        // A set ignores order and duplicates, which is why the tests also assert the size.
        HashSet<Long> nids = new HashSet<>();
        for (SearchResultItem item : items) {
            nids.add(item.getNid());
        }
        return nids;
    }

    private static boolean resultsCovered(SearchResultActivity results) {
        // The loading view covers the results while it is shown.
        return results.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void keywordShowsOnlyMatchingItemsRefinesThroughSuggestionsAndOpensTheItemPage() throws Exception {
        TabMainActivity main = openSearchTab();
        EditText edit = searchEdit(main);
        // The click opens the suggestion list before typing.
        edit.performClick();
        AppStart.settle();
        type(edit, "帆布");
        assertEquals(Arrays.asList("帆布鞋"), tips(main));
        // Sends the keyboard's search action, which starts the results screen with the typed word.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("帆布", intent.getStringExtra("search_word"));

        SearchResultActivity results = startResults(intent);
        assertEquals(new HashSet<>(nidsWhere("title", "帆布")), nids(shown(results)));
        // Both matching items, each shown once.
        assertEquals(2, shown(results).size());

        // refine through the suggestions over the results
        EditText refine = searchEdit(results);
        refine.performClick();
        AppStart.settle();
        type(refine, "鞋");
        // Suggestions over the results screen work the same way as on the tab.
        assertEquals(Arrays.asList("小白鞋", "帆布鞋", "单鞋"), tips(results));
        pick(results, "单鞋");
        assertEquals(new HashSet<>(nidsWhere("title", "单鞋")), nids(shown(results)));

        // The grid's first child is taken to be the first result.
        waterfall(results).getChildAt(0).performClick();
        Intent page = shadowOf(results).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(shown(results).get(0).getClickUrl(), page.getStringExtra("clickUrl"));
    }

    @Test
    public void emptyQueryShowsTheUsersHistoryNewestFirst() throws Exception {
        // History is saved per user, so the user id is set before anything is searched.
        BeanContext.get(PreferenceHelper.class).setCurrentUserId("10001");
        TabMainActivity main = openSearchTab();
        new Delete().from(SearchHistory.class).execute(); // rows other tests left in the shared database
        EditText edit = searchEdit(main);
        edit.performClick();
        AppStart.settle();
        // With the history cleared, the empty field shows no tips.
        assertEquals(Arrays.asList(), tips(main));
        type(edit, "连衣");
        pick(main, "碎花连衣裙");
        edit.performClick();
        AppStart.settle();
        type(edit, "裤");
        pick(main, "阔腿裤");

        edit.performClick();
        AppStart.settle();
        // With the field empty, the two picked words are shown, newest first.
        assertEquals(Arrays.asList("阔腿裤", "碎花连衣裙"), tips(main));
        type(edit, "耳");
        // Typed text shows the gateway's suggestions instead of history.
        assertEquals(Arrays.asList("耳钉", "珍珠耳钉"), tips(main));
        type(edit, "");
        // Clearing the text brings the history back.
        assertEquals(Arrays.asList("阔腿裤", "碎花连衣裙"), tips(main));
        // picking a history word again moves it to the top, counted once for the user
        pick(main, "碎花连衣裙");
        edit.performClick();
        AppStart.settle();
        assertEquals(Arrays.asList("碎花连衣裙", "阔腿裤"), tips(main));
        SearchHistory again = new Select().from(SearchHistory.class).where("SearchWord=?", "碎花连衣裙").executeSingle();
        // Picked twice, so its rate is 2. The row stays one row and is not duplicated.
        assertEquals(2, again.getRate());
        assertEquals(10001L, again.getUserId());
    }

    @Test
    public void categoryValueOpensItsResultsAndCategoriesAreFetchedOnceADay() throws Exception {
        TabMainActivity main = openSearchTab();
        ViewGroup categories = (ViewGroup) main.findViewById(R.id.ll_category_container);
        // Child 1 of the container is the second category.
        assertEquals("鞋包", ((TextView) categories.getChildAt(1)).getText().toString());
        categories.getChildAt(1).performClick();
        // Clicking a category fills the value grid. Child 0 is its first value.
        View shoes = ((ViewGroup) main.findViewById(R.id.gridview_category_value)).getChildAt(0);
        assertEquals("女鞋", ((TextView) shoes.findViewById(R.id.txt_category_value)).getText().toString());
        shoes.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The results screen is passed the value's id, not its text.
        assertEquals(201L, intent.getLongExtra("meta_id", 0));

        SearchResultActivity results = startResults(intent);
        // by category, not by the word: no title holds "女鞋"
        assertEquals(new HashSet<>(nidsWhere("categoryId", 201L)), nids(shown(results)));
        assertEquals(3, shown(results).size());

        // within a day the stored categories are shown; a day later they are fetched again
        ((JSONObject) Gateway.data().getJSONArray("categories").get(1)).put("name", "鞋靴箱包");
        // Within a day the tab shows its stored categories, not the renamed one.
        categories = (ViewGroup) openSearchTab().findViewById(R.id.ll_category_container);
        assertEquals("鞋包", ((TextView) categories.getChildAt(1)).getText().toString());
        PreferenceHelper prefs = BeanContext.get(PreferenceHelper.class);
        // 25 hours back is past a day, so the next open fetches the categories again.
        prefs.setLastFetchSearchCategoryTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        categories = (ViewGroup) openSearchTab().findViewById(R.id.ll_category_container);
        assertEquals("鞋靴箱包", ((TextView) categories.getChildAt(1)).getText().toString());
    }

    /** Drags the grid up by most of its height, as a finger would. */
    private static void drag(View grid) {
        // Starts at 80% of the height and moves up by y/12 ten times, 10 ms apart, then lifts at
        // y/6. With a 1000-pixel grid that is from 800 to about 133, about 667 pixels up.
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f;
        float y = grid.getHeight() * 0.8f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y - k * y / 12, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y / 6, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilAnEmptyOne() throws Exception {
        JSONArray items = Gateway.data().getJSONArray("items");
        for (int k = 0; k < 45; k++) {
            // Each copy takes a new nid, 5000 to 5044, and a shared title prefix, so a search for
            // the prefix finds exactly these 45.
            JSONObject item = (JSONObject) items.getJSONObject(0).clone();
            item.put("nid", 5000 + k);
            item.put("title", "加购款 " + k);
            items.add(item);
        }
        TabMainActivity main = openSearchTab();
        SearchResultActivity results = startResults(
                new Intent(main, SearchResultActivity.class).putExtra("search_word", "加购款"));
        // The first page holds fewer than the 45 matches, so scrolling has to load more.
        assertTrue(shown(results).size() < 45);
        // Up to 10 drags, stopping as soon as all 45 are shown.
        for (int i = 0; i < 10 && shown(results).size() < 45; i++) {
            drag(waterfall(results));
            AppStart.settle();
        }
        assertEquals(new HashSet<>(nidsWhere("title", "加购款")), nids(shown(results)));
        assertEquals(45, shown(results).size());
        // the page after the last one is empty: the results stay in sight
        for (int i = 0; i < 3; i++) {
            drag(waterfall(results));
            AppStart.settle();
        }
        assertEquals(45, shown(results).size());
        // The empty page leaves the loading view hidden, so the results stay in view.
        assertTrue(!resultsCovered(results));
    }

    @Test
    public void searchSendsTheWholeCnaCookieValue() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        // The cookie is set on the online base URL, which is where findACOOKIE reads it.
        cookies.setCookie(MtopProxyConstant.BASE_URL_ENV_ONLINE, "cna=Ab9+x/Yz==");
        // The whole value comes back, with its '+', '/' and trailing '=' characters.
        assertEquals("Ab9+x/Yz==", SearchResultRequest.findACOOKIE());
        cookies.setCookie(MtopProxyConstant.BASE_URL_ENV_ONLINE, "cna=");
        // An empty cna value gives an empty string.
        assertEquals("", SearchResultRequest.findACOOKIE());
    }
}
