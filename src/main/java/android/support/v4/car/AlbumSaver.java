/*
 * Copies a result image, either a local file or an http(s) URL, into the Pictures folder of
 * external storage under a timestamped name. It then, on the main thread, asks the media scanner
 * to index the file and shows a success or failure toast. Downloads run on a new thread, while
 * local copies run on the calling thread.
 */
package android.support.v4.car;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把结果图（本地文件或 http 地址）存进相册并通知媒体库
 */
public class AlbumSaver {
    private final Context context;

    private AlbumSaver(Context context) {
        // Only the application context is kept, because it is used later from a Runnable posted to
        // the main looper.
        this.context = context.getApplicationContext();
    }

    public static AlbumSaver with(Context context) {
        return new AlbumSaver(context);
    }

    public void save(String path, String flag) {
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        Runnable job = () -> {
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
            // The extension follows the source: a path ending in .png, in any case, keeps .png,
            // and anything else gets .jpg, so b.webp is written as IMG_<millis>.jpg.
            File out = new File(dir, "IMG_" + System.currentTimeMillis() + (path.toLowerCase().endsWith(".png") ? ".png" : ".jpg"));
            boolean ok;
            try {
                dir.mkdirs();
                if (remote) {
                    try (Response r = new OkHttpClient().newCall(new Request.Builder().url(path).build()).execute()) {
                        // A non-2xx response counts as failure and no copy is made.
                        ok = r.isSuccessful() && copy(r.body().byteStream(), out);
                    }
                } else {
                    ok = copy(new FileInputStream(path), out);
                }
            } catch (Exception e) {
                ok = false;
            }
            // Copied into an effectively final local so the posted lambda can read it.
            boolean saved = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (saved) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
                }
                Toast.makeText(context, saved ? "保存成功，在相册中查看!" : "保存失败", Toast.LENGTH_SHORT).show();
            });
        };
        // Android forbids network calls on the main thread, so only the remote case gets its own
        // thread.
        if (remote) {
            new Thread(job).start();
        } else {
            job.run();
        }
    }

    private static boolean copy(InputStream in, File out) throws Exception {
        try (InputStream i = in; OutputStream o = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                o.write(buf, 0, n);
            }
        }
        return true;
    }
}
