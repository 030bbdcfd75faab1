/*
 * Stand-in for ActionBar-PullToRefresh's setup entry point:
 * from(activity).theseChildrenArePullable(views).listener(l).setup(layout) makes each view
 * pullable on that layout (see PullToRefreshLayout).
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    /**
     * The activity is ignored in this stub, while the library uses it to place the refresh header.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private View[] pullableViews = new View[0];
        private OnRefreshListener listener;

        public SetupWizard theseChildrenArePullable(View... views) {
            pullableViews = views;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setOnRefreshListener(listener);
            for (View view : pullableViews) {
                layout.addPullableView(view);
            }
        }
    }
}
