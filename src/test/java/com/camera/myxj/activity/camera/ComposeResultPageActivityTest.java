package com.camera.myxj.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.myxj.AppTestRunner;
import com.camera.myxj.TestApp;
import com.jizhi.camer.jc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class ComposeResultPageActivityTest {

    @Rule
    public final TestApp.FaceServerRule face = new TestApp.FaceServerRule();

    private static int saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? 0 : files.length;
    }

    @Test
    public void comicIsFetchedOnceReusedAndSaved() throws Exception {
        // The permission is granted up front because the comic request starts as soon as the
        // screen opens and the save comes later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakePictureActivity take = TestApp.fromHome(R.id.tv_cartoon);
        TestApp.pick(take, TestApp.photo("face", Color.rgb(230, 170, 140), true));
        ComposeResultPageActivity compose = TestApp.next(take);
        // The source path in the `image_path` extra is what the first entry must show.
        String source = compose.getIntent().getStringExtra("image_path");

        // The comic is requested on start and shown when it arrives.
        ImageView picture = compose.findViewById(R.id.im_view_result_picture);
        // The wait is for a bitmap drawable, so a placeholder shown while loading does not count
        // as the comic.
        TestApp.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        String comic = (String) picture.getTag();
        assertTrue(comic.startsWith(face.server.baseUrl()));
        // The loading dialog has closed once the comic is in.
        assertFalse(compose.loadingDialog.isShowing());

        RecyclerView types = compose.findViewById(R.id.im_recycler_type);
        // Frames let the type list lay out so that `getChildAt` returns its rows.
        TestApp.runFor(Duration.ofMillis(100));
        types.getChildAt(0).performClick();
        // Entry 0 shows the source photo by its path.
        assertEquals(source, picture.getTag());
        // "漫画" shows the stored comic: no request, so no loading dialog opens.
        TestApp.runFor(Duration.ofMillis(100));
        types.getChildAt(1).performClick();
        assertEquals(comic, picture.getTag());
        assertFalse(compose.loadingDialog.isShowing());

        ArrayList<View> save = new ArrayList<>();
        compose.getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        // Waits until exactly one file has appeared in Pictures.
        TestApp.waitFor(() -> saved() == 1);
        TestApp.waitFor(() -> "保存成功，在相册中查看!".equals(ShadowToast.getTextOfLatestToast()));

        // With "现在" selected the save only says so.
        TestApp.runFor(Duration.ofMillis(100));
        types.getChildAt(0).performClick();
        int toasts = ShadowToast.shownToastCount();
        save.get(0).performClick();
        // Exactly one more toast is shown, and 200 ms later still only one file exists, so the
        // save with the source selected writes nothing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("保存成功，在相册中查看!", ShadowToast.getTextOfLatestToast());
        TestApp.runFor(Duration.ofMillis(200));
        assertEquals(1, saved());
    }
}
