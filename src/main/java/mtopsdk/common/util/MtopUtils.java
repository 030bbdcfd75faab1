/*
 * Tells whether the calling thread is the one running the main looper.
 */
package mtopsdk.common.util;

import android.os.Looper;

public class MtopUtils {

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
