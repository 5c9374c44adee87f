/*
 * Launches the system package installer for an APK file and deletes plain files.
 */
package android.support.v4.car;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装与删除文件
 */
public class InstallUtils {

    public static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, "com.jizhi.camer.jc.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the FileProvider content Uri, and NEW_TASK allows
        // starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void delete(File file) {
        // A null file, a missing path or a directory is ignored.
        if (file != null && file.isFile()) {
            file.delete();
        }
    }
}
