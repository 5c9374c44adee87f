/*
 * Reads an image's EXIF rotation and its pixel size from the file header without decoding the
 * pixels.
 */
package android.support.v4.car;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片方向和尺寸
 */
public class PictureUtils {

    public static int getRotationDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, mirrored, transposed and missing orientation tags all map to 0, as does
                // a file that cannot be read.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    // 读不出时返回 null
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight and returns no bitmap; a file that
        // cannot be decoded fails the check below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
