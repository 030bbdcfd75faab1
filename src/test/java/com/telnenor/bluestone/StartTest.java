/*
 * Launches the app from an empty start intent and checks which screens open, what start-up puts in
 * BeanContext, and what it stores in PreferenceHelper. launch passes 3 to AppStart.run, and each
 * test expects two activities back: the splash, already finishing, then the migration page. The
 * version test reuses one preferences object across three launches, changing the stored values
 * between them.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.telnenor.bluestone.dao.DAOManager;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.cache.AiTaobaoCache;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.MigrateMajibaoActivity;
import com.telnenor.bluestone.ui.SplashActivity;

import de.greenrobot.event.EventBus;
import gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    private static List<Activity> launch() throws Exception {
        return AppStart.run(AppStart.startIntent(""), 3);
    }

    @Test
    public void launcherShowsSplashThenMigrationPageWithBeansAndShareAddress() throws Exception {
        List<Activity> screens = launch();

        assertEquals(2, screens.size());
        assertTrue(screens.get(0) instanceof SplashActivity);
        assertTrue(screens.get(0).isFinishing());
        Activity migrate = screens.get(1);
        assertTrue(migrate instanceof MigrateMajibaoActivity);
        WebView page = (WebView) migrate.findViewById(R.id.wv_sales_migrate);
        // The migration page is checked through the last URL its WebView loaded.
        assertEquals("http://h5.m.example/market/migrate/index.html", shadowOf(page).getLastLoadedUrl());

        assertNotNull(BeanContext.get(DAOManager.class));
        assertNotNull(BeanContext.get(LoginService.class));
        assertNotNull(BeanContext.get(EventBus.class));
        assertNotNull(BeanContext.get(LocalBroadcastManager.class));
        assertNotNull(BeanContext.get(AiTaobaoCache.class));
        // Start-up copies the gateway's shareAddress into preferences.
        assertEquals(Gateway.data().getString("shareAddress"),
                BeanContext.get(PreferenceHelper.class).getShareAddress());
    }

    @Test
    public void versionCheckStoresTheVersionOnFirstLaunchAndUpgradeOnly() throws Exception {
        PreferenceHelper prefs = BeanContext.get(PreferenceHelper.class);
        // first launch: nothing stored yet
        assertTrue(launch().get(1) instanceof MigrateMajibaoActivity);
        // After a launch with nothing stored, the version code 18100 is stored.
        assertEquals(18100, prefs.getLastVersionCode());
        // upgrade from an older version
        prefs.setLastVersionCode(18000);
        assertTrue(launch().get(1) instanceof MigrateMajibaoActivity);
        assertEquals(18100, prefs.getLastVersionCode());
        // same version, not the first launch: still the migration page, nothing stored
        prefs.setIsFirstLaunch(false);
        assertTrue(launch().get(1) instanceof MigrateMajibaoActivity);
        assertEquals(18100, prefs.getLastVersionCode());
    }
}
