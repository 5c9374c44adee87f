/*
 * Application start hook that opens the key-value store before other code uses it.
 */
package com.mirenor.mclibrary.utils;

import android.app.Application;

public class AppInitHelper {

    public static void init(Application application) {
        SpUtils.init(application);
    }
}
