/*
 * Thin wrappers over android.util.Log; log() writes at debug level under the fixed ArLog tag, and
 * the others use the caller's tag.
 */
package android.support.v4.car;

import android.util.Log;

/**
 * AR 日志
 */
public class ArLog {
    private static final String TAG = "ArLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
