/*
 * Stand-in for the Taobao share SDK's AbstractShareView: a share menu that keeps the listener its
 * subclass calls when a target is picked.
 */
package com.ut.share.view;

public abstract class AbstractShareView implements ShareView {
    protected ShareListener mShareListener;

    @Override
    public void setShareListener(ShareListener listener) {
        mShareListener = listener;
    }
}
