package com.telnenor.bluestone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (README: "Start the app"). Robolectric creates the
 * Application named in the manifest; this then starts the launcher activity, or the deep link /
 * activity given in -Dstart=..., and follows each activity that a screen starts, printing each screen
 * and writing its screenshot to target/screenshots/. The mtop gateway stand-in runs on loopback and
 * the JVM's proxy settings point the app's HTTP traffic at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    public static final String DEEP_LINK_ACTION = "aitaobao.intent.action.VIEW_PUSH";

    @Test
    public void start() throws Exception {
        Host.prepare();
        List<Activity> screens = run(startIntent(System.getProperty("start", "")), 6);
        System.out.println("screens shown: " + screens.size());
    }

    /** The intent Android would send: the launcher's, a deep link's, or an explicit activity's. */
    public static Intent startIntent(String start) throws ClassNotFoundException {
        if (start.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            return launcher.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        if (start.contains("://")) {
            return new Intent(DEEP_LINK_ACTION, Uri.parse(start));
        }
        String name = start.contains(".") ? start : "com.telnenor.bluestone.ui." + start;
        return new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
    }

    /** Starts the activity for intent, then each one it starts, up to max screens. */
    public static List<Activity> run(Intent intent, int max) throws Exception {
        List<Activity> shown = new ArrayList<>();
        while (intent != null && shown.size() < max) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle();
            shown.add(activity);
            System.out.println("screen " + shown.size() + ": " + activity.getClass().getSimpleName()
                    + " -> " + screenshot(activity, shown.size()));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return shown;
    }

    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("no activity for " + intent);
            }
            name = info.activityInfo.name;
        }
        android.content.pm.ActivityInfo alias = null;
        try {
            alias = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new android.content.ComponentName(RuntimeEnvironment.getApplication(), name), 0);
        } catch (Exception ignored) {
        }
        if (alias != null && alias.targetActivity != null) {
            name = alias.targetActivity;
        }
        return Class.forName(name).asSubclass(Activity.class);
    }

    /**
     * Lets background tasks finish and runs the main looper through their results and short delays:
     * 20 rounds, then more while the gateway is answering or the main looper has work (30 s at most).
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20 || (i < 300 && (Gateway.busy() || !shadowOf(Looper.getMainLooper()).isIdle())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static String screenshot(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            return "(not laid out)";
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File f = new File("target/screenshots/" + String.format("%02d-", n) + activity.getClass().getSimpleName() + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
