/*
 * Shared base for brains: it holds the SpiceManager that subclasses use to run requests, and it
 * defines the message codes and page size they share.
 */
package com.telnenor.bluestone.model.brain;

import com.octo.android.robospice.SpiceManager;

public class BaseBrain {

    /**
     * Each mode owns a block of 1024 codes: 5 << 10 is 5120, and AlbumDetailBrain adds 3 to that
     * to get 5123.
     */
    public static final int MODE_SHIFT = 10;

    public static final int MODE_CollectDetailBrain = 5 << MODE_SHIFT;

    public static final int MODE_FavoriteMatchBrain = 6 << MODE_SHIFT;

    public static final int MODE_FeedBrain = 7 << MODE_SHIFT;

    public static final int MODE_LikeBrain = 8 << MODE_SHIFT;

    public static final int MODE_FollowBrain = 9 << MODE_SHIFT;

    /**
     * Generic codes start at 1 << 10 = 1024, so MSG_INIT_FAILURE is 1025 and MSG_MORE_SUCCESS is
     * 1032, below every mode block.
     */
    public static final int MSG_INIT_START = 1 << MODE_SHIFT;

    public static final int MSG_INIT_FAILURE = MSG_INIT_START + 1;

    public static final int MSG_INIT_SUCCESS = MSG_INIT_START + 2;

    public static final int MSG_REFRESH_START = MSG_INIT_START + 3;

    public static final int MSG_REFRESH_FAILURE = MSG_INIT_START + 4;

    public static final int MSG_REFRESH_SUCCESS = MSG_INIT_START + 5;

    public static final int MSG_MORE_START = MSG_INIT_START + 6;

    public static final int MSG_MORE_FAILURE = MSG_INIT_START + 7;

    public static final int MSG_MORE_SUCCESS = MSG_INIT_START + 8;

    public static final int DEFAULT_PAGE_SIZE = 20;

    private final SpiceManager mSpiceManager;

    public BaseBrain(SpiceManager spiceManager) {
        mSpiceManager = spiceManager;
    }

    public SpiceManager getSpiceManager() {
        return mSpiceManager;
    }
}
