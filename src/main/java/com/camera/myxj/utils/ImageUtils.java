/*
 * Prepares photos for upload and handles gallery and view images with Android bitmap APIs.
 * processImage decodes a file at a power-of-two sample size, then scales, rotates and writes a
 * JPEG into a cache directory. saveBitmap writes into the shared Pictures folder, and both go
 * through write. sampleSize serves both upload preparation and the gallery thumbnail, and file and
 * decode failures are caught and turned into fallbacks instead of thrown.
 */
package com.camera.myxj.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.car.PhotoFileName;
import android.support.v4.car.PictureUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.mirenor.mclibrary.app.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /** 上传图片的最长边 */
    private static final int MAX_SIDE = 1024;
    /** 选择图片缩略图的最长边 */
    private static final int THUMB_SIDE = 200;
    /**
     * Request code passed to startActivityForResult; callers compare it with the code delivered to
     * onActivityResult.
     */
    public static final int REQUEST_GALLERY = 188;

    /**
     * 缩小到最长边不超过 MAX_SIDE，按 EXIF 旋转，另存为 JPEG；失败时返回原路径
     */
    public static String processImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so sampleSize can pick a reduction before
            // any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A 4000x3000 photo gets sample 2, because 4000/4 is 1000, below 1024; it therefore
            // decodes at about 2000x1500.
            options.inSampleSize = sampleSize(options, MAX_SIDE);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A file that cannot be decoded returns the original path unchanged.
            if (bitmap == null) {
                return path;
            }
            // Finishes the exact fit: 1024/2000 gives 0.512, so the 2000x1500 bitmap becomes about
            // 1024x768. Smaller images keep scale 1 and are never enlarged.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Rotation goes after scaling in the same matrix, so one createBitmap call produces
            // the upright, resized copy.
            matrix.postRotate(PictureUtils.getRotationDegree(path));
            Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            Context context = AppContextHolder.getContext();
            // The external cache can be null when shared storage is unavailable, so the internal
            // cache is the fallback.
            File dir = context.getExternalCacheDir();
            if (dir == null) {
                dir = context.getCacheDir();
            }
            File file = new File(dir, "upload_" + PhotoFileName.create() + ".jpg");
            // If the JPEG cannot be written, the caller still gets the original path.
            return write(out, file) ? file.getPath() : path;
        } catch (Exception e) {
            return path;
        }
    }

    /**
     * 文件内容的 Base64，文件不存在时返回 ""
     */
    public static String encodeImage(String path) {
        // Reads the whole file into memory; NO_WRAP keeps the Base64 output on one line with no
        // line breaks.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 打开系统相册，结果在 onActivityResult 的 188 中
     */
    public static void openGallery(Activity activity) {
        // ACTION_PICK on the images collection lets the user choose one picture; its URI comes
        // back with the activity result.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 相册中最新的一张图片作为“选择图片”的缩略图，没有时不变
     */
    public static void loadSelectImage(Activity activity, ImageView imageView) {
        Uri uri = null;
        // Only the _ID column is needed; sorting by DATE_ADDED descending puts the newest image in
        // the first row.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                // Appending the row id to the collection URI gives a content URI that the resolver
                // can open.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (Exception e) {
            return;
        }
        if (uri == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass consumes this stream, so a second stream is opened below for the real
        // decode.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return;
        }
        // For the thumbnail, a 4000-pixel side gives sample 16, because 4000/32 is 125, below 200;
        // this leaves about 250 pixels.
        options.inSampleSize = sampleSize(options, THUMB_SIDE);
        options.inJustDecodeBounds = false;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // A failed decode leaves the ImageView's current picture in place.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 把 View 画到同样大小的 Bitmap 上，没有大小的 View 先测量
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED lets a view that has not been laid out report its natural size, and the
            // view is then laid out at the origin.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects zero sizes, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill replaces transparent areas, which JPEG cannot store when the bitmap is
        // saved.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 以 JPEG 存到公共图片目录，失败返回 null
     */
    public static File saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, PhotoFileName.create() + ".jpg");
        // Writing is tried only once the folder exists or has been created; a failure at either
        // step returns null.
        return (dir.exists() || dir.mkdirs()) && write(bitmap, file) ? file : null;
    }

    private static boolean write(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes a quality-90 JPEG; compress returns false on failure, and callers treat that
            // like an I/O error.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the largest power of two that still keeps the longest side at or above maxSide after
     * sampling. Images already smaller, or unreadable ones that report -1, keep sample 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int maxSide) {
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
