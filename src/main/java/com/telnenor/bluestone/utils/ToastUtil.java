/*
 * Shows short toasts centered on the screen, from a string resource or from given text.
 */
package com.telnenor.bluestone.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.telnenor.bluestone.R;

public class ToastUtil {

    private static final String TAG = ToastUtil.class.getSimpleName();

    public static void toastForNoNet(Context context) {
        toast(context, R.string.ai_network_not_valid);
    }

    public static void toast(Context context, int resId) {
        // A null context is only logged and no toast appears; the CharSequence overload has no
        // such check.
        if (context == null) {
            AliLog.LogE(TAG, "context can not be null");
        } else {
            toast(context, context.getString(resId));
        }
    }

    public static void toast(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
