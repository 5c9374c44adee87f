/*
 * Recursively copies the bundled ardata asset tree into ardata under ArResourcePaths.rootPath,
 * rebuilding subfolders and overwriting files already there.
 */
package android.support.v4.car;

import android.content.Context;
import android.content.res.AssetManager;

import com.mirenor.mclibrary.basic.ArResourcePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets/ardata 下的 AR 资源拷到 ArResourcePaths.rootPath/ardata
 */
public class ArResourceLoader {

    public static void load(Context context) {
        try {
            copy(context.getAssets(), "ardata", new File(ArResourcePaths.rootPath, "ardata"));
        } catch (IOException e) {
            // A failed file aborts the rest of the copy; files written before it stay in place.
            ArLog.e("ArResourceLoader", "copy failed: " + e);
        }
    }

    private static void copy(AssetManager assets, String path, File dest) throws IOException {
        String[] names = assets.list(path);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String child = path + "/" + name;
            File target = new File(dest, name);
            String[] sub = assets.list(child);
            // AssetManager has no directory test, so an entry that lists children is treated as a
            // folder and recursed into, and anything else is opened as a file.
            if (sub != null && sub.length > 0) {
                copy(assets, child, target);
                continue;
            }
            // Parents are created per file, so each destination folder exists before its first
            // write.
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(child); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
