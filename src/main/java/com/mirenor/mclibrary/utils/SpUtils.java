/*
 * Static wrapper over one private SharedPreferences file; init must run first, because every other
 * method dereferences the field it sets.
 */
package com.mirenor.mclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store, opened by AppInitHelper.
 */
public class SpUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("sp_storage", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes in the background without blocking the caller.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }
}
