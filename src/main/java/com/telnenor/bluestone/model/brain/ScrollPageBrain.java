/*
 * Holds the cursor paging state that subclasses send with each request and update from each reply.
 * It keeps head and tail cursors starting at 0, a scroll value starting empty, a has-more flag,
 * and a page size of 20.
 */
package com.telnenor.bluestone.model.brain;

import com.octo.android.robospice.SpiceManager;

public class ScrollPageBrain extends EventBasedBrain {

    protected static final int DEFAULT_PAGE_SIZE = 20;

    public ScrollPageBrain(SpiceManager spiceManager) {
        super(spiceManager);
    }

    private long mHeadCursor = 0;
    private long mTailCursor = 0;
    private String scroll = "";

    /**
     * False until a subclass sets it from a reply.
     */
    private boolean mHasMore;

    public long getHeadCursor() {
        return mHeadCursor;
    }

    public void setHeadCursor(long headCursor) {
        mHeadCursor = headCursor;
    }

    public long getTailCursor() {
        return mTailCursor;
    }

    public void setTailCursor(long tailCursor) {
        mTailCursor = tailCursor;
    }

    public String getScroll() {
        return scroll;
    }

    public void setScroll(String scroll) {
        this.scroll = scroll;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }
}
