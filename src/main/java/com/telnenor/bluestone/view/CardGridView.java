/*
 * Shows a grid of subscribable cards and toggles a card's subscription on tap, reporting each
 * change or refusal to an optional listener. It refuses to unsubscribe while three or fewer cards
 * are subscribed. The adapter reads the view's cards list directly, and each cell is a CardView
 * whose tag holds the position that onClick uses to find its Card.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Card;

import java.util.ArrayList;
import java.util.List;

public class CardGridView extends GridView {

    public static interface OnCardClickListener {

        public void onSubscribe(Card unit);

        public void onUnsubscribe(Card unit);

        public void onFailure(String msg);
    }

    private List<Card> cards = new ArrayList<Card>();
    private CardAdapter adapter;
    private OnCardClickListener listener;

    // Card states: 1 = subscribed, 0 = unsubscribed
    class CardAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return cards.get(position).getCardId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new CardView(getContext());
                // The adapter becomes the click listener once, when a cell is first created.
                convertView.setOnClickListener(this);
            }
            CardView v = (CardView) convertView;
            // At three or fewer subscriptions every checked cell shows the disabled mark, because
            // removing any of them would be refused.
            if (countSubscribed() <= 3) {
                v.setCheckedDrawableResource(R.drawable.covering_inner_check_disable);
            } else {
                v.setCheckedDrawableResource(R.drawable.covering_inner_check);
            }
            // The position must be set again on every bind, because recycled cells move between
            // positions.
            v.setTag(position);
            Card card = (Card) getItem(position);
            v.setCardInfo(card.getImageResId(), card.getName());
            v.setChecked(card.getState() == 1);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The requested rebind runs on a later layout pass, so cells pick up the state set
            // below and the mark style follows the new count.
            this.notifyDataSetChanged();
            int position = (Integer) v.getTag();
            Card card = (Card) getItem(position);

            // A state other than 1 or 0 matches neither branch and leaves the card unchanged.
            if (card.getState() == 1) {
                // 当前为选中状态
                if (countSubscribed() <= 3) {
                    // 警告：订阅数量不能少于三个
                    if (listener != null) {
                        listener.onFailure("订阅数量不能少于三个");
                    }
                    return;
                } else {
                    // 改成未选中状态
                    card.setState(0);
                    if (listener != null) {
                        listener.onUnsubscribe(card);
                    }
                }
            } else if (card.getState() == 0) {
                // 当前状态为未选中状态
                // 改成选中状态
                card.setState(1);
                if (listener != null) {
                    listener.onSubscribe(card);
                }
            }
            CardView j = (CardView) v;
            j.setChecked(card.getState() == 1);
        }
    }

    public CardGridView(Context context) {
        this(context, null);
    }

    public CardGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new CardAdapter();
        this.setAdapter(adapter);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public void setAllCardList(List<Card> data) {
        // The list is kept by reference, so state changes land on the caller's Card objects.
        cards = data;
        adapter.notifyDataSetChanged();
    }

    private int countSubscribed() {
        int count = 0;
        for (Card card : cards) {
            if (card.getState() == 1) {
                count++;
            }
        }
        return count;
    }
}
