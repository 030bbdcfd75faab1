/*
 * Shows a splash layout while a background task refreshes the stored share address, then opens the
 * migration web page and closes. InitTask does the network call off the main thread, and
 * onPostExecute holds the splash a little longer when that work was quick before calling
 * checkVersionAndNavigate. That method records the built-in version code when it differs from the
 * stored one; every branch then starts MigrateMajibaoActivity and finishes the splash.
 */
package com.telnenor.bluestone.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.network.ShareAddressRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        InitTask task = new InitTask(this);
        task.execute();
    }

    private void checkVersionAndNavigate() {
        // When the stored code differs, for example 18000, it is overwritten with 18100, so the
        // next launch compares equal and reaches the later branches.
        int currentVersionCode = 18100;
        int preVersionCode = BeanContext.get(PreferenceHelper.class).getLastVersionCode();
        if (currentVersionCode != preVersionCode) {
            BeanContext.get(PreferenceHelper.class).setLastVersionCode(currentVersionCode);
            openMigrationAfterUpgrade();
        } else if (BeanContext.get(PreferenceHelper.class).isFirstLaunch()) {
            openMigrationAfterUpgrade();
        } else {
            openMigrationPage();
        }
        finish();
    }

    private void openMigrationAfterUpgrade() {
        startMigrateActivity();
    }

    private void openMigrationPage() {
        startMigrateActivity();
    }

    private void startMigrateActivity() {
        startActivity(new Intent(SplashActivity.this, MigrateMajibaoActivity.class));
    }

    /**
     * Static and holding only a weak reference, so a pending task does not keep a closed splash
     * activity alive.
     */
    static class InitTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<SplashActivity> activityRef;

        private long startTime;

        public InitTask(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... ignored) {
            startTime = System.currentTimeMillis();
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            // Any exception while loading the share address is printed and ignored; the task still
            // returns true and navigation goes ahead.
            try {
                BeanContext.get(PreferenceHelper.class).setShareAddress(
                        new ShareAddressRequest().loadDataFromNetwork());
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            long elapsed = System.currentTimeMillis() - startTime;
            final SplashActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            if (result == false) {
                throw new IllegalStateException("Init Failure!");
            }

            // Keep the splash screen up a little when initialization finished quickly
            if (elapsed < 300) {
                // The extra wait is a fixed 300 ms, not the remainder: work that took 120 ms
                // navigates after about 420 ms.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.checkVersionAndNavigate();
                    }
                }, 300);
            } else {
                activity.checkVersionAndNavigate();
            }
        }
    }
}
