/*
 * Stand-in for the mtop gateway's app APIs (part of the gateway stand-in): the update check (the
 * data set's "update": a newer version, its notes and the package URL), feedback and the push
 * message report (both kept in the data set, "feedbacks" and "pushReports"), and the update
 * package itself, served at PACKAGE_PATH on any host.
 *
 * The package is a small zip archive without an Android manifest or signature: the app downloads
 * it to <sdcard>/<package>.apk, finds no package in it (PackageManager.getPackageArchiveInfo gives
 * null), deletes it and shows its check-update error instead of installing.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AppApis {
    static final String PACKAGE_PATH = "/update/bluestone.apk";

    private AppApis() {
    }

    static void register() {
        // version (the app's), name, group, androidVersion, netStatus, userId
        Apis.register("mtop.aitaobao.app.update", false, call -> {
            JSONObject update = Gateway.data().getJSONObject("update");
            JSONObject data = new JSONObject(true);
            boolean newer = newer(update.getString("version"), call.data.getString("version"));
            data.put("hasAvailableUpdate", newer);
            if (newer) {
                JSONObject info = new JSONObject();
                info.put("info", update.get("info"));
                info.put("url", update.get("url"));
                data.put("updateInfo", info);
                data.put("remindNum", update.getIntValue("remindNum"));
            }
            return data;
        });
        // content, appInfo, apptype
        Apis.register("com.taobao.client.user.feedback", true, call -> {
            if (call.data.getString("content") == null || call.data.getString("content").trim().isEmpty()) {
                throw new Gateway.Fail("FAIL_BIZ_PARAM_ERROR", "\u53cd\u9988\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
            }
            JSONObject feedback = Apis.copy(call.data);
            feedback.put("userId", call.session.userId);
            record("feedbacks", feedback);
            return new JSONObject();
        });
        // messageId, mesgStatus (8 clicked, 9 dismissed)
        Apis.register("mtop.push.msg.report", false, call -> {
            record("pushReports", Apis.copy(call.data));
            return new JSONObject();
        });
        Gateway.serveFile(PACKAGE_PATH, updatePackage());
    }

    private static void record(String list, JSONObject entry) {
        JSONArray entries = Gateway.data().getJSONArray(list);
        if (entries == null) {
            entries = new JSONArray();
            Gateway.data().put(list, entries);
        }
        entries.add(entry);
    }

    /** Whether dotted version a is above b (a missing b counts as 0). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static byte[] updatePackage() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/update.txt"));
            zip.write("\u84dd\u77f3 1.9.0 \u66f4\u65b0\u5305\uff08\u793a\u4f8b\uff0c\u672a\u7b7e\u540d\uff09\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
