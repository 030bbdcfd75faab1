/*
 * Checks for a newer app version through AppUpdateRequest on a SpiceManager, then shows either an
 * "already latest" dialog or the update text with a download button. Downloading runs on a worker
 * thread that streams the APK into the app's files folder, drives a progress dialog, checks
 * package name and signatures against the installed app, and opens the system installer. Failures
 * on that thread reach the main thread as a message to UiHandler, which shows a toast. newInstance
 * stores the SpiceManager in a static field, so it must be called before any check, and each call
 * replaces the manager every instance uses.
 */
package com.telnenor.bluestone.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.UpdateInfo;
import com.telnenor.bluestone.mtop.api.domin.MtopUpdateResponseData;
import com.telnenor.bluestone.network.update.AppUpdateRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ToastUtil;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 版本检查、更新服务
 */
public class AppUpdateService {

    private static final String TAG = AppUpdateService.class.getSimpleName();
    /**
     * Message code posted by the download thread on any failure; UiHandler turns it into an error
     * toast.
     */
    private static final int HANDLE_CHECK_UPDATE_ERROR = 1;
    private Context context;
    /**
     * Static, so it is shared by all instances and overwritten by every newInstance call.
     */
    private static SpiceManager spiceManager;

    /**
     * Set by onUpdateAvailable and read later by the update dialog and by the download thread.
     */
    private UpdateInfo updateInfo;

    /**
     * Created without an explicit Looper, so it delivers on the thread that constructed this
     * service; construct it on the main thread so the toast can be shown.
     */
    private Handler handler;

    private AppUpdateService(Context context) {
        this.context = context;
        handler = new UiHandler(new WeakReference<>(this));
    }

    /**
     * An Activity is taken as the context because dialogs are built from it.
     */
    public static AppUpdateService newInstance(Activity activity, SpiceManager spiceManager) {
        AppUpdateService.spiceManager = spiceManager;
        return new AppUpdateService(activity);
    }

    private void handleUiMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_CHECK_UPDATE_ERROR:
                ToastUtil.toast(context, R.string.error_check_update);
                break;
            default:
                break;
        }
    }


    /**
     * 主动检查更新，检查失败后需要告知用户。
     */
    public void checkForUpdate() {
        // Only the explicit check tests connectivity first; the silent check goes straight to the
        // request, and its failures are not shown.
        if (!PhoneInfo.isNetworkAvailable(context)) {  //网络不可用的情况
            ToastUtil.toast(context, R.string.network_not_available);
            return;
        }

        requestUpdate(false);
    }

    /**
     * Silent mode hides the failure toast, the "latest version" dialog and the storage toast, but
     * still shows the update dialog when an update exists.
     */
    public void checkForUpdateSilently() {
        requestUpdate(true);
    }

    private void requestUpdate(final boolean silent) {
        AppUpdateRequest request = new AppUpdateRequest(context);
        spiceManager.execute(request, new RequestListener<MtopUpdateResponseData>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (!silent) ToastUtil.toast(context, R.string.error_check_update);
            }

            @Override
            public void onRequestSuccess(MtopUpdateResponseData mtopUpdateResponse) {
                handleUpdateResponse(mtopUpdateResponse);
            }

            public void handleUpdateResponse(MtopUpdateResponseData mtopUpdateResponseData) {
                // A null payload is treated the same as "no update", and the check time is
                // recorded in both cases.
                if (mtopUpdateResponseData == null ||
                        !mtopUpdateResponseData.isHasAvailableUpdate()) {
                    if (!silent) showLatestVersionDialog();
                    updateLastCheckTime();
                    return;
                }

                // Storage is checked only in the explicit mode: unwritable and explicit shows a
                // toast and records no check time; unwritable and silent, or writable, records the
                // time and shows the update dialog.
                if (!PhoneInfo.isSDCardWritable() && !silent) ToastUtil.toast(context, R.string.alert_sdcard_unable);
                else {
                    updateLastCheckTime();
                    onUpdateAvailable(mtopUpdateResponseData.getUpdateInfo());
                }
            }
        });
    }


    /**
     * Stores wall-clock milliseconds, so a later device clock change shifts the recorded time.
     */
    private void updateLastCheckTime() {
        PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
        preferenceHelper.setLastCheckUpdateTime(System.currentTimeMillis());
    }

    private void onUpdateAvailable(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        showUpdateDialog();
    }

    private void showLatestVersionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_prompt_title));

        builder.setMessage(context.getString(R.string.already_latest_version));

        builder.setPositiveButton(context.getString(R.string.do_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void showUpdateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_prompt_title));

        // A missing UpdateInfo falls back to the default text resource.
        String updateInfoStr = (updateInfo == null) ?
                context.getString(R.string.default_update_info) : updateInfo.getInfo();
        builder.setMessage(updateInfoStr);

        builder.setPositiveButton(context.getString(R.string.do_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadAndInstall();
            }
        });

        builder.setNegativeButton(context.getString(R.string.do_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    private void downloadAndInstall() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(R.string.file_downloading));
        progressDialog.show();

        // Network and file work run on a separate thread; results go back to the main thread only
        // through the handler.
        new Thread() {
            public void run() {
                try {
                    // If updateInfo is null, getUrl throws NullPointerException, which lands in
                    // the catch below and shows the error toast.
                    File file = downloadApk(updateInfo.getUrl(), progressDialog);
                    sleep(1000);

                    // A mismatching file is deleted and reported through the same error path as
                    // any download failure.
                    if (!isSignedLikeThisApp(file)) {
                        file.delete();
                        throw new IOException("APK package or signature does not match the installed app");
                    }
                    installApk(file);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    AliLog.LogE(TAG, e.getMessage());
                    progressDialog.dismiss();
                    // The worker thread cannot show a toast itself, so it posts the code to the
                    // main-thread handler.
                    Message msg = handler.obtainMessage(HANDLE_CHECK_UPDATE_ERROR);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has a signature array equal element by element, in order, to the
     * installed one; an unreadable file yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Started from the Activity context passed to newInstance, so no new-task flag is set here.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);    //执行动作
        // A file URI pointing at the copy in the app's own files folder, opened by the system
        // package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        context.startActivity(intent); // 执行安装
    }

    /**
     * Downloads the URL into a fixed file named after the package, replacing any earlier copy, and
     * returns it. The input stream, output stream and connection are all closed in the finally
     * block, even when reading fails.
     */
    private File downloadApk(String updateUrl, ProgressDialog progressDialog) throws IOException {
        // 从服务器获取文件流
        URL url = new URL(updateUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
        conn.setConnectTimeout(5000);
        // getContentLength returns -1 when the server sends no length header; with a
        // 2,000,000-byte APK the maximum is 2,000,000 and each read of up to 1024 bytes advances
        // the bar.
        progressDialog.setMax(conn.getContentLength()); //进度的最大值
        inputStream = conn.getInputStream();

        // 将文件缓存到应用自己的目录，其他应用无法替换
        File file = new File(context.getFilesDir(), String.format("%s.apk", context.getPackageName()));
        if (file.exists()) {
            file.delete();
        }
        fos = new FileOutputStream(file);
        // Called after the output stream has created the file; readable by all so the installer
        // process can open it.
        file.setReadable(true, false); // the package installer reads it from here
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[1024];
        int length;
        // Running byte count fed to the progress bar; being an int, it holds sizes up to about 2
        // GB.
        int total = 0;
        while ((length = bis.read(buffer)) != -1) {
            fos.write(buffer, 0, length);
            total += length;
            progressDialog.setProgress(total);// 更新进度条
        }
        bis.close();
        return file;
        } finally {
            // The nested finally closes the input stream and disconnects even if closing the
            // output stream throws.
            try {
                if (fos != null) fos.close();
            } finally {
                if (inputStream != null) inputStream.close();
                conn.disconnect();
            }
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the service, and the Activity
     * it holds, from being collected.
     */
    static class UiHandler extends Handler {
        private WeakReference<AppUpdateService> serviceRef;

        public UiHandler(WeakReference<AppUpdateService> serviceRef) {
            this.serviceRef = serviceRef;
        }

        @Override
        public void handleMessage(Message msg) {
             // A message arriving after the service is collected is dropped.
             if(serviceRef.get() != null)  serviceRef.get().handleUiMessage(msg);
        }
    }
}
