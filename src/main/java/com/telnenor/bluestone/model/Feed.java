/*
 * ActiveAndroid row for one feed entry in the Feeds table, grouped by its card (CardId) and a page
 * number (PageOrder). The static queries read those groups back: one page, all pages in ascending
 * order, and a card's lowest or highest page number. getFeedsWithMinPage combines the minimum
 * lookup with a page query. Equality adds the object id and type to Model's own check.
 */
package com.telnenor.bluestone.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Feeds")
public class Feed extends Model {
    /**
     * Separate from the row id that Model itself manages; it is read through getFeedId and written
     * through setId.
     */
    @Column(name = "FeedId")
    private long mId;

    @Column(name = "PageOrder")
    private long mPageOrder;

    @Column(name = "PageTime")
    private long mPageTime;

    @Column(name = "CardId")
    private long mCardId;

    @Column(name = "Style")
    private Match mStyle;

    /**
     * Collect is also a Model, so ActiveAndroid stores this column as a reference to that row
     * rather than as its fields.
     */
    @Column(name = "Collect")
    private Collect mCollect;

    @Column(name = "ObjId")
    private long mObjId;

    @Column(name = "ObjType")
    private int mObjType;

    @Column(name = "ShareDesc")
    private String mShareDesc;

    @Column(name = "UpdateTime")
    private String mUpdateTime;

    @Column(name = "LikeNum")
    private int mLikeNum;

    @Column(name = "IsLike")
    private boolean mIsLike;

    @Column(name = "IsFollow")
    private boolean mIsFollow;

    @Column(name = "Item")
    private Item mItem;

    @Column(name = "Member")
    private Member mMember;


    public Match getStyle() {
        return mStyle;
    }

    public void setStyle(Match match) {
        this.mStyle = match;
    }

    public Collect getCollect() {
        return mCollect;
    }

    public void setCollect(Collect collect) {
        this.mCollect = collect;
    }

    public long getFeedId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getPageOrder() {
        return mPageOrder;
    }

    public void setPageOrder(long order) {
        this.mPageOrder = order;
    }

    public long getPageTime() {
        return mPageTime;
    }

    public void setPageTime(long pageTime) {
        this.mPageTime = pageTime;
    }

    public long getCardId() {
        return mCardId;
    }

    public void setCardId(long cardId) {
        this.mCardId = cardId;
    }

    public long getObjId() {
        return mObjId;
    }

    public void setObjId(long objId) {
        this.mObjId = objId;
    }

    public int getObjType() {
        return mObjType;
    }

    public void setObjType(int objType) {
        this.mObjType = objType;
    }

    public String getShareDesc() {
        return mShareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.mShareDesc = shareDesc;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public int getLike() {
        // Clamps a negative count to zero and writes the zero back into the field, so later reads
        // and a later save see 0.
        if (mLikeNum < 0) {
            mLikeNum = 0;
        }

        return mLikeNum;
    }

    public void setLike(int like) {
        this.mLikeNum = like;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setIsLike(boolean isLike) {
        this.mIsLike = isLike;
    }

    public boolean isFollow() {
        return mIsFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.mIsFollow = isFollow;
    }

    public Item getItem() {
        return mItem;
    }

    public void setItem(Item item) {
        this.mItem = item;
    }

    public Member getMember() {
        return mMember;
    }

    public void setMember(Member member) {
        this.mMember = member;
    }


    /**
     * @param pageOrder 页号
     * @return 该页的feed
     */
    public static List<Feed> getFeedsByPage(int pageOrder, long cardId) {
        // No ordering is applied, so rows come back in whatever order SQLite returns them.
        return new Select().from(Feed.class).where("PageOrder = ? AND CardId = ?", pageOrder, cardId).execute();
    }

    public static List<Feed> getAllFeedsByPageOrder(long cardId) {
        return new Select().from(Feed.class).where("CardId = ?", cardId).orderBy("PageOrder ASC").execute();
    }

    public static List<Feed> getFeedsWithMinPage(long cardId) {
        // A card with no feeds gives 0 here, so the query below then looks for page 0.
        long minPage = getMinPageOrder(cardId);

        return new Select().from(Feed.class).where("PageOrder = ? AND CardId = ?", minPage, cardId).orderBy("PageOrder ASC").execute();
    }

    public static long getMinPageOrder(long cardId) {
        // Only Id and PageOrder are loaded, so the returned Feed only carries the page number;
        // executeSingle yields the first row or null.
        Feed feed = new Select("Id, PageOrder").from(Feed.class).where("CardId = ?", cardId).orderBy("PageOrder ASC").executeSingle();

        // A card with no feeds and a card whose lowest page is 0 both give 0.
        return feed == null ? 0 : feed.getPageOrder();
    }

    public static long getMaxPageOrder(long cardId) {
        // Same as getMinPageOrder but sorted descending, so the first row holds the highest page.
        Feed feed = new Select("Id, PageOrder").from(Feed.class).where("CardId = ?", cardId).orderBy("PageOrder DESC").executeSingle();

        return feed == null ? 0 : feed.getPageOrder();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Model's own equality must hold before the object id and type are compared.
        if (!super.equals(o)) return false;

        Feed feed = (Feed) o;

        if (mObjId != feed.mObjId) return false;
        return mObjType == feed.mObjType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the long object id into 32 bits, then mixes in the type with the usual multiplier
        // of 31.
        result = 31 * result + (int) (mObjId ^ (mObjId >>> 32));
        result = 31 * result + mObjType;
        return result;
    }
}
