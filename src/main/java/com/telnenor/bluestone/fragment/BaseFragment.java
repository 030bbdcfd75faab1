/*
 * Base for the app's fragments that connects each one to the shared EventBus from BeanContext and
 * to TBS page tracking. A fragment registers in onCreate and unregisters in onDestroy, so its
 * onEvent methods receive events for its whole created lifetime, including while it is paused.
 * onResume enters and onPause leaves a page named by getPageName; a null or empty name skips
 * tracking. Subclasses reach the action bar and the spice manager through the host activity, which
 * has to be a BaseActivity.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.telnenor.bluestone.eventbus.NullEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.ui.BaseActivity;
import com.telnenor.bluestone.ui.UserTrackPage;
import com.octo.android.robospice.SpiceManager;
import com.taobao.statistic.TBS;

import de.greenrobot.event.EventBus;

import java.util.Properties;

public abstract class BaseFragment extends Fragment implements UserTrackPage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers at most once per instance, even if onCreate runs again on the same object.
        if (!BeanContext.get(EventBus.class).isRegistered(this)) {
            BeanContext.get(EventBus.class).register(this);
        }
    }

    /**
     * Fragment监听会话变化的事件处理注册函数
     * 需要配合onEventMainThread(SessionChangeEvent)使用
     */
    public void onEvent(NullEvent e) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageName())) {
            TBS.Page.enterWithPageName(getPageName(), getPageName());
            // Properties are sent only when a subclass returns a non-null set, and only after the
            // page has been entered.
            if (getPageProperties() != null) {
                TBS.Page.updatePageProperties(getPageName(), getPageProperties());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageName())) {
            TBS.Page.leave(getPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BeanContext.get(EventBus.class).unregister(this);
    }

    protected ActionBar getActionBarCompat() {
        // The cast needs an attached fragment whose host activity is a BaseActivity; any other
        // activity type throws ClassCastException.
        return ((BaseActivity)getActivity()).getSupportActionBar();
    }

    protected SpiceManager getSpiceManager2() {
        // Same requirement as above; every request a subclass makes goes through the activity's
        // SpiceManager.
        return ((BaseActivity)getActivity()).getSpiceManager();
    }

    @Override
    public String getPageName() {
        // Returning null turns off page tracking in onResume and onPause.
        return null;
    }

    @Override
    public Properties getPageProperties() {
        return null;
    }
}
