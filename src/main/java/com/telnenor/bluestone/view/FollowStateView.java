/*
 * A follow button built in code: a centered horizontal row holding an icon and, when the showText
 * attribute is set, a 14dp label. toFollowed and toUnFollow switch the background, icon, label
 * text and label color between the two states. The icon has no image until one of them is called.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;

public class FollowStateView extends RelativeLayout {
    private ImageView iconView;
    private TextView labelView;
    private boolean showText = false;

    public FollowStateView(Context context) {
        super(context);
        buildLayout();
    }

    public FollowStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowStateView);
        // Index 0 is the first attribute of the FollowStateView styleable. showText must be read
        // before buildLayout, which uses it to decide whether to add the label. Views made with
        // the one-argument constructor never show text.
        showText = typedArray.getBoolean(0, false);
        typedArray.recycle();
        buildLayout();
    }

    private void buildLayout() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);

        LinearLayout topLayout = new LinearLayout(getContext());
        topLayout.setGravity(Gravity.CENTER);
        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelView = new TextView(getContext());
        // The label is created even when it is not added, so toFollowed and toUnFollow can set its
        // text without a null check.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        labelView.setPadding(getResources().getDimensionPixelSize(R.dimen.five_dp), 0, 0, 0);
        LinearLayout.LayoutParams topTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (showText) {
            topLayout.addView(iconView, topParams);
            topLayout.addView(labelView, topTextParams);
        } else {
            topLayout.addView(iconView, topParams);
        }
        addView(topLayout, params);
    }

    public void toFollowed() {
        this.setBackgroundResource(R.drawable.btn_topic_follow);
        iconView.setImageResource(R.drawable.icon_followed);
        labelView.setText("已关注");
        labelView.setTextColor(getResources().getColor(R.color.followed));
    }

    public void toUnFollow() {
        this.setBackgroundResource(R.drawable.btn_topic_unfollow);
        iconView.setImageResource(R.drawable.icon_unfollow);
        labelView.setText("关注");
        labelView.setTextColor(getResources().getColor(android.R.color.white));
    }
}
