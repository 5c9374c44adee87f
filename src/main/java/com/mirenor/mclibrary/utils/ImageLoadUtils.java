/*
 * Every public load method except the two resource loaders funnels into show. show stamps the
 * requested path on the view, decodes local files on the calling thread, and downloads remote ones
 * with a shared OkHttp client. set applies a bitmap only while its path still matches. decode
 * samples large images down by powers of two, and blur builds a small box-blurred copy.
 */
package com.mirenor.mclibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：本地路径直接解码，http(s) 地址后台下载后在主线程显示；视图的 tag 记下最后一次请求的路径
 */
public class ImageLoadUtils {
    private static final int MAX_SIZE = 1280;
    /**
     * Handler on the main looper; network callbacks use it to touch views on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void load(Context context, String path, ImageView view) {
        show(path, view, 0, false);
    }

    public static void loadWithPlaceholder(Context context, String path, ImageView view, int placeholderRes) {
        show(path, view, placeholderRes, false);
    }

    public static void loadBlur(Context context, String path, ImageView view) {
        show(path, view, 0, true);
    }

    public static void loadDrawable(Context context, int res, ImageView view) {
        view.setImageResource(res);
    }

    public static void loadBlurResource(Context context, int res, ImageView view) {
        Drawable d = ContextCompat.getDrawable(context, res);
        // Drawables with no intrinsic size, such as plain colors, report -1 and get 64 pixels
        // instead.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 64, h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 64;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        view.setImageBitmap(blur(bitmap));
    }

    private static void show(String path, ImageView view, int placeholderRes, boolean blur) {
        // The tag is set first, even for empty paths, so an earlier request still in flight no
        // longer matches and its result is dropped.
        view.setTag(path);
        if (placeholderRes != 0) {
            // Placeholder 0 means none, and the current image stays.
            view.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            set(view, path, decode(path, null), blur);
            return;
        }
        CLIENT.newCall(new Request.Builder().url(path).build()).enqueue(new Callback() {
            // A failed download does nothing, so the view keeps its placeholder or previous image.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    // Decoding runs on OkHttp's background thread; a non-success status yields
                    // null, which set ignores.
                    Bitmap bitmap = r.isSuccessful() ? decode(null, r.body().bytes()) : null;
                    MAIN.post(() -> set(view, path, bitmap, blur));
                }
            }
        });
    }

    private static void set(ImageView view, String path, Bitmap bitmap, boolean blur) {
        // 只显示该视图最后一次请求的图片
        if (bitmap != null && path.equals(view.getTag())) {
            view.setImageBitmap(blur ? blur(bitmap) : bitmap);
        }
    }

    private static Bitmap decode(String file, byte[] data) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Pass one reads only the bounds; pass two decodes with the sample size chosen in between.
        o.inJustDecodeBounds = true;
        o.inSampleSize = 1;
        for (int pass = 0; pass < 2; pass++) {
            Bitmap bitmap = data == null ? BitmapFactory.decodeFile(file, o) : BitmapFactory.decodeByteArray(data, 0, data.length, o);
            // Undecodable input reports width -1, so the null bitmap from the bounds pass is
            // returned.
            if (pass == 1 || o.outWidth <= 0) {
                return bitmap;
            }
            // A 4000-pixel side gives sample 4: 4000 and 2000 exceed 1280, but 1000 does not.
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIZE) {
                o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
        }
        return null;
    }

    // 缩小后做一次盒式模糊
    private static Bitmap blur(Bitmap src) {
        // Downscales to at most 64 pixels wide with the same aspect ratio, so 1000x500 becomes
        // 64x32; radius 3 gives a 7x7 window.
        int w = Math.min(64, src.getWidth()), h = Math.max(1, src.getHeight() * w / src.getWidth()), r = 3;
        int[] in = new int[w * h], out = new int[w * h];
        Bitmap.createScaledBitmap(src, w, h, true).getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] sum = new int[4];
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        // Coordinates are clamped, so edge pixels are repeated past the border
                        // instead of reading outside the array.
                        int c = in[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))];
                        for (int k = 0; k < 4; k++) {
                            // k from 0 to 3 picks the alpha, red, green and blue bytes of the ARGB
                            // int.
                            sum[k] += (c >>> (24 - 8 * k)) & 0xFF;
                        }
                    }
                }
                int n = (2 * r + 1) * (2 * r + 1);
                // Each channel is averaged over 49 samples and packed back in ARGB order.
                out[y * w + x] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
