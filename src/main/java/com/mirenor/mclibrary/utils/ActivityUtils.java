/*
 * Null, finishing and destroyed activities all count as unavailable for further UI work.
 */
package com.mirenor.mclibrary.utils;

import android.app.Activity;

/** Activity 状态 */
public class ActivityUtils {
    /** 页面为空、正在关闭或已销毁时为 true */
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
