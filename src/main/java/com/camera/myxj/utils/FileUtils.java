/*
 * Static string-path helpers that check presence, keep only regular files, read extensions and
 * compare paths with nulls allowed.
 */
package com.camera.myxj.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 网络地址（http/https）或已存在的文件
     */
    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return true;
        }
        // Directories count here, unlike in getFilePath, which needs a regular file.
        return new File(path).exists();
    }

    /**
     * 是已存在的文件路径时返回它，否则返回 ""
     */
    public static String getFilePath(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return path;
        }
        return "";
    }

    /**
     * 最后一个 '.' 之后的扩展名，没有时返回 ""
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder: "/a.b/c" gives "", "x.jpg" gives "jpg",
        // and "x." gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls compare equal; one null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }
}
