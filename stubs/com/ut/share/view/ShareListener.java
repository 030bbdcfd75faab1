/*
 * Stand-in for the Taobao share SDK's ShareListener: told which target the user picked.
 */
package com.ut.share.view;

import com.ut.share.data.ShareAppInfo;

public interface ShareListener {
    void onShare(ShareAppInfo shareAppInfo);
}
