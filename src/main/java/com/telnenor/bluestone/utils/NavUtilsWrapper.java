/*
 * Activity helpers. One decides whether Up navigation must rebuild the task stack. The others show
 * a confirm dialog that leads to login, through LoginActivity or through LoginDialog depending on
 * the overload.
 */
package com.telnenor.bluestone.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.ui.LoginDialog;

public class NavUtilsWrapper {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private NavUtilsWrapper() {

    }

    /**
     * 当系统判定需要重建任务栈，或源Activity不是以 MAIN action 启动时，返回TRUE。
     * @param sourceActivity 源Activity
     * @param upIntent 返回的Intent
     * @return 是否需要重建任务栈
     */
    public static boolean shouldUpRecreateTask(Activity sourceActivity, Intent upIntent) {
        String action = sourceActivity.getIntent().getAction();
        // If the activity was started with no action or an empty action, the second test is false
        // and NavUtils alone decides.
        return NavUtils.shouldUpRecreateTask(sourceActivity, upIntent) || (!TextUtils.isEmpty(action) && !action.equals(Intent.ACTION_MAIN));
    }

    /**
     * Shows a fixed login prompt. Confirming starts LoginActivity from the given context, and
     * cancelling only dismisses the dialog.
     */
    public static void goToLoginActivity(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您需要登录才能进行下一步操作");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginActivity.class);
                // AlertDialog buttons close the dialog themselves, so no dismiss call is needed
                // before starting the activity.
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows text as the prompt; confirming opens the login dialog.
     */
    public static void goToLoginActivity(final Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closes the prompt, then opens LoginDialog with the LoginDialogTheme style and
                // null as its last argument.
                LoginDialog.open(context, R.style.LoginDialogTheme, null);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
