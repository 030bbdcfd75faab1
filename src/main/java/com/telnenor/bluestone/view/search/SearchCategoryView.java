/*
 * Two-pane search category picker: a column of category names beside a grid of the selected
 * category's values with icons. renderCategories stores the list, rebuilds the name column and
 * selects the first entry; selecting a category marks its row, scrolls the name column to the top
 * and refills the grid. Tapping a value records an analytics click, saves the value to the current
 * user's search history, and opens the search result screen with its name and id. The grid cell
 * width is computed once at construction from the visible window width.
 */
package com.telnenor.bluestone.view.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.dao.DAOManager;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.search.SearchCategory;
import com.telnenor.bluestone.model.search.SearchCategoryValue;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.SearchResultActivity;
import com.telnenor.bluestone.utils.UTUtil;

import java.util.List;

public class SearchCategoryView extends RelativeLayout {
    private LinearLayout categoryContainer;
    private ScrollView categoryScroll;

    /**
     * Remembers the highlighted row so selecting another can clear it first.
     */
    private View selectedCategoryView;
    /**
     * Kept so showCategoryValues can look up values by row index; it is set only by
     * renderCategories.
     */
    private List<SearchCategory> categories;
    private GridLayout valueGrid;
    /**
     * Computed once in setup and not recomputed when the view is resized.
     */
    private int valueColumnWidth;
    private int verticalSpacing;
    private int horizontalSpacing;

    public SearchCategoryView(Context context) {
        super(context);
        setup();
    }

    public SearchCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SearchCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        bindViews();
        // bindViews must run first, since computeItemWidth reads valueGrid's column count and
        // padding.
        valueColumnWidth = computeItemWidth(valueGrid.getColumnCount());
    }

    /**
     * Also fills verticalSpacing and horizontalSpacing, which addValueView later uses as margins.
     * Example: window 1080, category column 240, padding 20 + 20, 3 columns, spacing 20 gives
     * (1080 - 240 - 40 - 60) / 3 = 740 / 3 = 246 after integer division.
     */
    private int computeItemWidth(int numColumns) {
        Resources resources = getResources();
        verticalSpacing = (int) resources.getDimension(R.dimen.search_value_column_spacing_y);
        horizontalSpacing = (int) resources.getDimension(R.dimen.search_value_column_spacing_x);
        Rect windowRect = new Rect();
        getWindowVisibleDisplayFrame(windowRect);
        int windowWidth = windowRect.width();
        int categoryWidth = getContext().getResources().getDimensionPixelSize(
                R.dimen.search_category_container_width);
        // numColumns must be positive; zero makes this integer division throw ArithmeticException.
        return (windowWidth - categoryWidth - valueGrid.getPaddingLeft() - valueGrid
                .getPaddingRight() - numColumns * horizontalSpacing)
                / numColumns;
    }


    private void bindViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.search_category_view,
                this, true);
        categoryContainer = (LinearLayout) contentView.findViewById(R.id.ll_category_container);
        categoryScroll = (ScrollView) contentView.findViewById(R.id.scrollview_category);
        valueGrid = (GridLayout) contentView.findViewById(R.id.gridview_category_value);
    }

    /**
     * A null list throws in addCategories; an empty list clears the name column and selects
     * nothing.
     */
    public void renderCategories(List<SearchCategory> categories) {
        this.categories = categories;
        addCategories(categories);
    }

    private void addCategories(List<SearchCategory> categories) {
        categoryContainer.removeAllViews();
        for (SearchCategory category : categories) {
            addCategoryView(category);
        }
        if (categories.size() > 0) {
            selectCategory(0);
        }
    }

    private void addCategoryView(SearchCategory category) {
        TextView categoryView = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.search_category, null);
        // The child count before adding becomes the row's index, so the third category gets tag 2,
        // which matches both its container position and its list index, because addCategories
        // clears the container first.
        categoryView.setTag(R.string.tag_category_index, categoryContainer.getChildCount());
        categoryView.setText(category.getName());
        categoryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCategory((Integer) v.getTag(R.string.tag_category_index));
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.search_category_height));
        categoryContainer.addView(categoryView, params);
    }

    /**
     * The position must be a valid row; getChildAt returns null otherwise, and setSelected would
     * then throw.
     */
    private void selectCategory(int position) {
        if (selectedCategoryView != null) {
            selectedCategoryView.setSelected(false);
        }
        View categoryItem = categoryContainer.getChildAt(position);
        categoryItem.setSelected(true);
        selectedCategoryView = categoryItem;

        showCategoryValues(position);
    }

    private void showCategoryValues(int position) {
        categoryScroll.scrollTo(0, 0);
        valueGrid.removeAllViews();
        List<SearchCategoryValue> categoryValues = categories.get(position).getValues();
        for (SearchCategoryValue categoryValue : categoryValues) {
        	// Values without an icon URL are not added to the grid at all.
        	if(!TextUtils.isEmpty(categoryValue.getIconUrl())){
        		addValueView(categoryValue, valueColumnWidth);
        	}
            
        }
    }

    private void addValueView(SearchCategoryValue categoryValue, int itemWidth) {
        View categoryValueView = LayoutInflater.from(getContext()).inflate(
                R.layout.search_category_value, null);
        ImageView iconView = (ImageView) categoryValueView.findViewById(R.id.img_category_icon);
        ViewGroup iconContainer = (ViewGroup) categoryValueView
                .findViewById(R.id.ll_category_icon_container);
        // Makes the icon area square, itemWidth on each side.
        iconContainer.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        loadIcon(categoryValue.getIconUrl(), iconView);
        TextView textView = (TextView) categoryValueView.findViewById(R.id.txt_category_value);
        textView.setText(categoryValue.getName());

        categoryValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and name are read back from the view's tags at click time; the tags are set
                // just below, before any click can arrive.
                long metaId = (Long) v.getTag(R.string.tag_category_meta_id);
                String category = (String) v.getTag(R.string.tag_category_name);
                onValueSelected(metaId, category);
            }
        });
        categoryValueView.setTag(R.string.tag_category_meta_id, categoryValue.getId());
        categoryValueView.setTag(R.string.tag_category_name, categoryValue.getName());

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = itemWidth;
        // Half the spacing on each side sums to one horizontalSpacing per column, which matches
        // the numColumns * horizontalSpacing that computeItemWidth subtracts.
        layoutParams.leftMargin = horizontalSpacing / 2;
        layoutParams.rightMargin = horizontalSpacing / 2;
        layoutParams.topMargin = verticalSpacing;
        layoutParams.setGravity(Gravity.CENTER);
        valueGrid.addView(categoryValueView, layoutParams);
    }

    private void loadIcon(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            TaoImageLoader.load(R.drawable.category_default_pic).noFade()
                    .into(view);
        } else {
            TaoImageLoader.load(url)
                    .placeholder(R.drawable.category_default_pic)
                    .error(R.drawable.category_default_pic).into(view);
        }
    }

    /**
     * Runs in order: analytics, then history, then starting the result activity with the value's
     * name and meta id.
     */
    private void onValueSelected(long metaId, String category) {
        UTUtil.searchClicked(category);
        saveSearchHistory(category);
        Intent intent = new Intent(getContext(), SearchResultActivity.class);
        intent.putExtra("search_word", category);
        intent.putExtra("meta_id", metaId);
        getContext().startActivity(intent);
    }

    private void saveSearchHistory(String category) {
        BeanContext.get(DAOManager.class).getSearchHistoryDao()
                .addHistory(getCurrentUserId(), category);
    }


    /**
     * Returns -1 when no user id is stored, so history is then saved under -1; a stored id that is
     * not numeric makes Long.parseLong throw NumberFormatException out of the click handler.
     */
    private long getCurrentUserId() {
        String strUserId = BeanContext.get(PreferenceHelper.class).getCurrentUserId();
        long userId;
        if (TextUtils.isEmpty(strUserId)) {
            userId = -1;
        } else {
            userId = Long.parseLong(strUserId);
        }
        return userId;
    }
}
