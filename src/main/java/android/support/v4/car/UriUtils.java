/*
 * Turns a Uri into a filesystem path for code that works with files.
 */
package android.support.v4.car;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径：content 读 _data 列，其他取 Uri 的路径
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // A null cursor is allowed in try-with-resources; it is simply not closed.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Returns null when the provider gives no cursor or no row; a provider without the
            // _data column makes getColumnIndexOrThrow throw.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
