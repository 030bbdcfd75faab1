/*
 * Stand-in for the Taobao share SDK's ShareView: a share menu showing the given targets.
 */
package com.ut.share.view;

import com.ut.share.data.ShareAppInfo;

import java.util.List;

public interface ShareView {
    void makeView(String title, List<ShareAppInfo> shareAppInfos);

    void setShareListener(ShareListener listener);
}
