/*
 * Reports no network when the connectivity service or the active network is missing, or when the
 * network is not connected.
 */
package com.mirenor.mclibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态 */
public class NetworkUtils {
    /** 没有可用网络时为 true */
    public static boolean isUnavailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
