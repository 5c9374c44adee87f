/*
 * Tests VersionUpdateActivity's download-and-install flow against a local HTTP server, and also
 * the app's refusal of a rapid second tap. Each test gets a new JDK HttpServer on a free loopback
 * port. It serves 100,000 zero bytes at /app.apk and has no other context, so other paths get 404.
 * Storage permission is granted up front, and update builds the launch intent with the url, msg,
 * path and type extras the activity reads.
 */
package com.mirenor.mclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.myxj.AppTestRunner;
import com.camera.myxj.TestApp;
import com.mirenor.mclibrary.activity.VersionUpdateActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(AppTestRunner.class)
public class LibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The download folder on external storage, handed to the activity as the path extra and
     * checked for the downloaded file.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "update");
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            // An all-zero body whose exact length is later compared with the downloaded file.
            byte[] apk = new byte[100_000];
            // Giving the length up front sends a fixed Content-Length rather than a chunked body.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private VersionUpdateActivity update(String url) {
        return TestApp.start(new Intent(app, VersionUpdateActivity.class).putExtra("url", url)
                .putExtra("msg", "发现新版本").putExtra("path", dir.getPath()).putExtra("type", "apk"));
    }

    @Test
    public void updateDownloadsAndInstalls() {
        VersionUpdateActivity update = update(base + "/app.apk");
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.tv_msg)).getText().toString());
        // The activity finishes itself once the download ends, and its progress text then reads
        // 100%.
        TestApp.waitFor(update::isFinishing);
        assertEquals("100%", ((TextView) update.findViewById(R.id.baifenbi)).getText().toString());
        assertEquals(100_000, new File(dir, "app.apk").length());
        // It then starts an install intent: ACTION_VIEW with the APK MIME type and a content URI
        // under the app's FileProvider authority, and it sets result code 1002.
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.jizhi.camer.jc.fileprovider", install.getData().getAuthority());
        assertEquals(1002, shadowOf(update).getResultCode());
    }

    @Test
    public void updateErrors() {
        // An empty url is refused with a toast saying the download address must not be empty, and
        // the activity stays open.
        VersionUpdateActivity empty = update("");
        assertEquals("文件下载地址不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // A path the server does not serve (404) ends with the "download failed, please retry"
        // toast, no install intent, and no file left in the folder.
        VersionUpdateActivity missing = update(base + "/missing.apk");
        TestApp.waitFor(missing::isFinishing);
        assertEquals("文件下载失败,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertFalse(new File(dir, "missing.apk").exists());

        // Clears the toasts so the next check cannot pass on the previous failure's toast.
        ShadowToast.reset();
        // With the server stopped, the connection fails, and this must end in the same toast.
        server.stop(0);
        VersionUpdateActivity down = update(base + "/app.apk");
        TestApp.waitFor(down::isFinishing);
        assertEquals("文件下载失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rapidSecondTapShowsPopup() {
        // The baby screen's father slot is tapped twice in a row.
        com.mirenor.mclibrary.basic.BaseActivity baby = TestApp.fromHome(com.jizhi.camer.jc.R.id.tv_baby);
        View father = baby.findViewById(com.jizhi.camer.jc.R.id.rel_father_div);
        father.performClick();
        father.performClick();
        // The first tap opens the picker with request code 274.
        assertEquals(274, shadowOf(baby).getNextStartedActivityForResult().requestCode);
        // The started-activity queue is read once more and must then be empty, so the second tap
        // started no further screen.
        shadowOf(baby).getNextStartedActivity();
        assertNull(shadowOf(baby).getNextStartedActivity());
        // The second tap instead shows a dialog whose first content child reads "operation too
        // frequent, please try again later".
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        View text = ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("操作太频繁，请稍后再试", ((TextView) text).getText().toString());
    }
}
