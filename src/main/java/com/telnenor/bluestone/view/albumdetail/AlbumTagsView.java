/*
 * Lays out album tags as text chips in a flow layout. Each chip gets shared padding, color and
 * text appearance, plus one of three backgrounds chosen by its position. addTags clears earlier
 * chips before adding new ones, so calling it again replaces rather than appends.
 */
package com.telnenor.bluestone.view.albumdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.view.FlowLayout;

import java.util.List;

public class AlbumTagsView extends FlowLayout {
    private int[] tagBackgrounds;
    
    public AlbumTagsView(Context context) {
        super(context);
        initTagBackgrounds();
    }

    public AlbumTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTagBackgrounds();
    }
    
    private void initTagBackgrounds() {
        tagBackgrounds = new int[]{R.drawable.ic_albumdetail_tag_bg1, R.drawable.ic_albumdetail_tag_bg2, R.drawable.ic_albumdetail_tag_bg3};
    }
    
    public void addTags(List<String> tags) {
        if (getChildCount() != 0) {
            removeAllViews();
        }
        
        for (String tag : tags) {
            addView(createTagView(tag));
        }
    }
    
    private View createTagView(String tag) {
        TextView tagView = new TextView(getContext());
        tagView.setTextAppearance(getContext(), R.style.tags_text_appearance);
        // The child count before this chip is added is its index, so the first three chips get the
        // three backgrounds in order.
        tagView.setBackgroundResource(getTagBackground(getChildCount()));
        tagView.setText(tag);
        tagView.setTextColor(getResources().getColor(R.color.dark_gray));
        // Horizontal padding is half the tag padding and vertical padding a quarter, e.g. 16 px
        // gives 8 px on the sides and 4 px top and bottom.
        tagView.setPadding(getResources().getDimensionPixelOffset(R.dimen.tag_padding) / 2, 
                getResources().getDimensionPixelOffset(R.dimen.tag_padding) / 4, 
                getResources().getDimensionPixelOffset(R.dimen.tag_padding) / 2,
                getResources().getDimensionPixelOffset(R.dimen.tag_padding) / 4);
        tagView.setGravity(Gravity.CENTER);
        return tagView;
    }

    private int getTagBackground(int startIndex) {
        // The index is clamped to the array, so index 0 picks the first background and index 2 or
        // above, e.g. 5, picks the last.
        startIndex = startIndex < 1 ? 0 : startIndex;
        startIndex = startIndex > tagBackgrounds.length - 1 ? tagBackgrounds.length - 1 : startIndex;
        return tagBackgrounds[startIndex];
    }
}
