/*
 * Drives the settings screen through Robolectric against a gateway whose data the tests read and
 * edit directly. The tests then check toasts, dialogs, started intents, stored preferences and
 * caches. Each test starts from setUp, which prepares the host, resets the gateway data and builds
 * the settings activity with external storage reported as mounted. Helpers tap a view and settle,
 * read the newest alert dialog, and fill in and submit the feedback screen opened by the last
 * started intent. The download helper reopens the update offer and polls until an error toast or a
 * started install activity appears. The tests share the gateway's mutable data and the app's
 * PreferenceHelper, so an edit made mid-test, such as the update version, shapes the later steps
 * of the same test.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.cache.AiTaobaoCache;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.FeedbackActivity;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.ui.SettingsActivity;

import gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

/** Settings: feedback, the manual and the daily silent update check (AppUpdateService), clear cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The settings activity built fresh in setUp; tap, download and the assertions read its views
     * and started intents.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // Reset before the screen is built, so it reads the default gateway data rather than edits
        // left by an earlier test.
        Gateway.reset();
        // Set before the activity is built, so storage already counts as mounted in its first
        // lifecycle calls.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks the view and settles, so any dialog, toast or started intent it causes is in place
     * before the caller asserts.
     */
    private void tap(int id) throws Exception {
        settings.findViewById(id).performClick();
        AppStart.settle();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }

    /**
     * Builds the feedback screen from the intent the given screen last started, types the text and
     * submits through the menu item; the screen is returned so callers can read its toasts and
     * started intents.
     */
    private static Activity feedback(Activity from, String text) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_input_edit_text)).setText(text);
        shadowOf(screen).clickMenuItem(R.id.menu_feedback_submit);
        AppStart.settle();
        return screen;
    }

    @Test
    public void feedbackNeedsTextAndLoginThenIsSent() throws Exception {
        tap(R.id.feedback_btn);
        // Empty text while logged out gets the empty-content toast and starts nothing, so the text
        // is rejected before any login screen is opened.
        Activity screen = feedback(settings, "");
        assertEquals(screen.getString(R.string.toast_feedback_empty_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        tap(R.id.feedback_btn);
        screen = feedback(settings, "希望能按价格筛选");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The feedbacks list is still absent, which shows that the logged-out submit sent nothing
        // to the gateway.
        assertNull(Gateway.data().getJSONArray("feedbacks"));

        PeopleTest.login();
        tap(R.id.feedback_btn);
        screen = feedback(settings, "希望能按价格筛选");
        JSONArray sent = Gateway.data().getJSONArray("feedbacks");
        assertEquals(1, sent.size());
        assertEquals("希望能按价格筛选", sent.getJSONObject(0).getString("content"));
        assertEquals("10001", sent.getJSONObject(0).getString("userId"));
        assertEquals("aitaobao_android", sent.getJSONObject(0).getString("apptype"));
        assertEquals(screen.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** Offers the update, taps download and waits for the error toast or the install prompt. */
    private void download() throws Exception {
        tap(R.id.checkupdate_btn);
        ShadowToast.reset();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Stops after at most ten settles, or once a toast or a started activity appears;
        // resetting toasts just before the click keeps an older toast from ending the loop early,
        // and peek leaves the intent for the test to take.
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null
                && shadowOf(settings).peekNextStartedActivity() == null; i++) {
            AppStart.settle();
        }
    }

    /**
     * Builds the PackageInfo that the shadow package manager hands back for the downloaded file: a
     * package name and a single signature.
     */
    private static PackageInfo archive(String packageName, String signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(signer)};
        return info;
    }

    @Test
    public void updateCheckOffersNewerVersionInstallsOnlyPackageSignedLikeThisAppElseSaysLatest() throws Exception {
        // This is the object the gateway serves, so the later put of a version changes what the
        // next check sees.
        JSONObject update = Gateway.data().getJSONObject("update");
        tap(R.id.checkupdate_btn);
        AlertDialog offer = latestDialog();
        assertEquals(update.getString("info"), message(offer).toString());
        assertEquals(settings.getString(R.string.do_download), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A manual check also stores the check time in preferences.
        assertTrue(BeanContext.get(PreferenceHelper.class).getLastCheckUpdateTime() > 0);

        // the package as served (no package, no signature), then as another app's or another signer's: deleted, not installed
        String name = settings.getPackageName();
        File apk = new File(settings.getFilesDir(), name + ".apk"); // where no other app can replace it
        ShadowPackageManager pm = shadowOf(settings.getPackageManager());
        // Gives the installed app a signature that each archive's signer is compared against.
        pm.getInternalMutablePackageInfo(name).signatures = new Signature[] {new Signature("0a0b")};
        // Null registers no archive info, so the first round sees the file with no package and no
        // signature; the next two rounds pair the matching signer with another package name, then
        // this package name with another signer.
        for (PackageInfo wrong : new PackageInfo[] {null, archive("com.other.app", "0a0b"), archive(name, "0c0d")}) {
            if (wrong != null) pm.setPackageArchiveInfo(apk.getAbsolutePath(), wrong);
            download();
            assertEquals(settings.getString(R.string.error_check_update), ShadowToast.getTextOfLatestToast());
            assertFalse(apk.exists());
            assertNull(shadowOf(settings).getNextStartedActivity());
        }
        // signed like the installed app: kept and handed to the package installer
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive(name, "0a0b"));
        // The package name and signer now both match the installed app, so the download ends in a
        // started activity instead of the error toast.
        download();
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.exists());
        // No toast is shown here, because download reset the toasts and the successful path adds
        // none.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the served version set to 1.8.1, the check answers with the already-latest message
        // instead of the offer.
        update.put("version", "1.8.1");
        tap(R.id.checkupdate_btn);
        assertEquals(settings.getString(R.string.already_latest_version), message(latestDialog()).toString());
    }

    @Test
    public void silentCheckOnMainScreenRunsOnceADayAndOnlyOffersNewerVersion() throws Exception {
        PreferenceHelper prefs = BeanContext.get(PreferenceHelper.class);
        // First start of the main screen with no stored check time: the silent check shows the
        // offer with the gateway's info and stores a time.
        MainTabsTest.main();
        AlertDialog offer = latestDialog();
        assertEquals(Gateway.data().getJSONObject("update").getString("info"), message(offer).toString());
        long checked = prefs.getLastCheckUpdateTime();
        assertTrue(checked > 0);

        MainTabsTest.main();
        // The same dialog object is still the latest, so the second start on the same day showed
        // nothing new and stored no new time.
        assertSame(offer, latestDialog());
        assertEquals(checked, prefs.getLastCheckUpdateTime());

        // a day later, with no newer version: checked, and nothing shown
        prefs.setLastCheckUpdateTime(checked - 24 * 3600 * 1000L);
        Gateway.data().getJSONObject("update").put("version", "1.8.1");
        MainTabsTest.main();
        assertSame(offer, latestDialog());
        // Compared with >= because the test clock may not have moved since the first check.
        assertTrue(prefs.getLastCheckUpdateTime() >= checked);
    }

    @Test
    public void clearCacheEmptiesImageAndJsonCaches() throws Exception {
        ImageLoader images = ImageLoader.getInstance();
        images.getMemoryCache().put("http://img.shop.example/item/1001.jpg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        images.getDiskCache().save("http://img.shop.example/item/1001.jpg", new ByteArrayInputStream(new byte[16]), null);
        AiTaobaoCache cache = BeanContext.get(AiTaobaoCache.class);
        // get() waits for the save to finish, so the entry exists before the cache is cleared.
        cache.saveToCache("square", "page1", new JSONObject()).get();
        // Proves the disk entry exists, so that its absence after clearing means something.
        assertTrue(images.getDiskCache().get("http://img.shop.example/item/1001.jpg").exists());

        tap(R.id.clearcache_btn);
        // Confirms the dialog that the clear-cache button opened.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(settings.getString(R.string.settings_cache_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(images.getMemoryCache().keys().isEmpty());
        assertFalse(images.getDiskCache().get("http://img.shop.example/item/1001.jpg").exists());
        // Reading the same type and key back gives null once the cache is cleared.
        assertNull(cache.getFromCache("square", "page1", JSONObject.class, null).get());
    }
}
