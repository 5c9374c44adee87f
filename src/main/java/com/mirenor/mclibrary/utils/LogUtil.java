/*
 * Debug logging that writes only while the public debug flag is true.
 */
package com.mirenor.mclibrary.utils;

import android.util.Log;

public class LogUtil {

    public static boolean debug = true;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
