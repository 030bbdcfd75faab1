/*
 * ActiveAndroid row and Gson model for a card, mapped from the JSON keys id, name, status and
 * order into the Cards table. Identity is the card id alone: the unique CardId column replaces an
 * existing row on conflict, and equals and hashCode compare only that id.
 */
package com.telnenor.bluestone.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@Table(name = "Cards")
public class Card extends Model implements Comparable<Card> {
    @Column(name = "CardId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    private long mCardId;

    @SerializedName("name")
    @Column(name = "Name")
    private String mName;

    @Column(name = "State")
    @SerializedName("status")
    private int mState;

    @Column(name = "CardOrder")
    @SerializedName("order")
    private int mCardOrder;

    //该字段为本地字段，非服务端返回
    @Column(name = "ImageResId")
    private int mImageResId;

    public Card() {
    }

    public Card(int id, String name, int state, int order, int imageResId) {
        mCardId = id;
        mName = name;
        mState = state;
        mCardOrder = order;
        mImageResId = imageResId;
    }

    public long getCardId() {
        return mCardId;
    }

    public void setCardId(long id) {
        this.mCardId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public int getCardOrder() {
        return mCardOrder;
    }

    public void setCardOrder(int order) {
        this.mCardOrder = order;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int imageResId) {
        this.mImageResId = imageResId;
    }

    /**
     * Joins card id and state with a colon, so id 12 with state 1 gives "12:1".
     */
    public String getRelation() {
        return String.format(Locale.getDefault(), "%d:%d", mCardId, mState);
    }

    @Override
    public int compareTo(Card o) {
        // Reverses the usual order, so sorting puts the higher CardOrder first. For orders 5 and
        // 2, calling this on the order-5 card gives 2 - 5 = -3, which places that card ahead.
        return o.getCardOrder() - getCardOrder();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Card card = (Card) o;

        return mCardId == card.mCardId;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same mix Long.hashCode uses, so cards that
        // are equal by id get the same hash.
        return (int) (mCardId ^ (mCardId >>> 32));
    }
}
