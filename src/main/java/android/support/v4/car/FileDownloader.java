/*
 * Downloads a URL into a folder through OkHttp's async queue, saving it under the URL's last path
 * segment. Progress, success or failure is reported on the main thread. The shared instance
 * remembers only the latest call, which cancel() aborts, and callbacks for a cancelled call are
 * dropped.
 */
package android.support.v4.car;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载
 */
public class FileDownloader {

    private static FileDownloader instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;

    public interface DownloadListener {
        void onSuccess(String url, String filePath);

        void onProgress(String url, int progress);

        void onFailure(String url);
    }

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * 下载 url 到 dir 目录，文件名取 url 最后一段
     */
    public void download(String url, String dir, String flag, DownloadListener callback) throws IOException {
        File folder = new File(dir);
        // Failure to create the folder is reported by throwing before any request is made, not
        // through the listener.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        File file = new File(folder, Uri.parse(url).getLastPathSegment());
        Call current = client.newCall(new Request.Builder().url(url).build());
        // Replaces the previous call reference, so cancel() reaches only the latest download.
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(current, () -> callback.onFailure(url));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body(); InputStream in = body.byteStream();
                     OutputStream out = open(response, file)) {
                    long total = body.contentLength(), done = 0;
                    int last = -1, n;
                    byte[] buffer = new byte[8192];
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is a whole percent, sent only when it changes. With 16384 bytes
                        // in total, the first 8192-byte read sends 50. Without a known length
                        // (-1), progress stays 0 and is sent once.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            post(current, () -> callback.onProgress(url, progress));
                        }
                    }
                } catch (IOException e) {
                    post(current, () -> callback.onFailure(url));
                    // Returns here so a failed download never also reports success.
                    return;
                }
                post(current, () -> callback.onSuccess(url, file.getAbsolutePath()));
            }
        });
    }

    // 请求失败时不创建文件
    private static OutputStream open(Response response, File file) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return new FileOutputStream(file);
    }

    private void post(Call current, Runnable runnable) {
        handler.post(() -> {
            // Checked on the main thread at delivery time, so a cancel() made after posting still
            // suppresses the callback.
            if (!current.isCanceled()) {
                runnable.run();
            }
        });
    }

    /**
     * 取消下载
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
