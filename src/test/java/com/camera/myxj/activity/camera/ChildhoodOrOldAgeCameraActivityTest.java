package com.camera.myxj.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.myxj.AppTestRunner;
import com.camera.myxj.TestApp;
import com.jizhi.camer.jc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ChildhoodOrOldAgeCameraActivityTest {

    /**
     * Each test gets its own server and temp folder, and the URL property is set before any
     * activity reads it.
     */
    @Rule
    public final TestApp.FaceServerRule face = new TestApp.FaceServerRule();

    /** Home's old-age entry, a cool (male) face picked in TakePictureActivity, then the age screen. */
    private ChildhoodOrOldAgeCameraActivity open() throws Exception {
        TakePictureActivity take = TestApp.fromHome(R.id.tv_old_age);
        TestApp.pick(take, TestApp.photo("him", Color.rgb(150, 170, 230), true));
        // Detection runs over the network, and the picture screen finishes only once it has
        // started the age screen, so waiting for it to finish guarantees `next` finds an intent.
        TestApp.waitFor(take::isFinishing);
        return TestApp.next(take);
    }

    /** Taps the grid's entry and waits for the age result it brings to be shown. */
    private String tapAndShow(Activity a, int position) {
        // 100 ms is five frames, which is enough for the RecyclerView to lay out; without this,
        // `findViewHolderForAdapterPosition` can return null.
        TestApp.runFor(Duration.ofMillis(100));
        RecyclerView grid = a.findViewById(R.id.recycler_type);
        ImageView photo = a.findViewById(R.id.im_tongyan_photo);
        // Keeps the previous drawable so the wait requires a newly loaded image and not only a tag
        // set before the load completes.
        Drawable before = photo.getDrawable();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.waitFor(() -> String.valueOf(photo.getTag()).contains("/files/age_") && photo.getDrawable() != before);
        return (String) photo.getTag();
    }

    /** The server's file behind a shown result's URL. */
    private File served(String url) {
        // Takes the text after the last slash; for example, `.../files/age_3.jpg` maps to
        // `face.dir/age_3.jpg`.
        return new File(face.dir, url.substring(url.lastIndexOf('/') + 1));
    }

    /** Mean red minus blue of a shown result: the female conversion warms, the male one cools. */
    private double warmth(String url) {
        // For each pixel, red minus blue is added to the total, so a pixel of (230, 170, 140) adds
        // 90. The total is divided by the pixel count as a double, giving a mean that can be
        // negative for cool images.
        Bitmap b = BitmapFactory.decodeFile(served(url).getPath());
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                sum += Color.red(c) - Color.blue(c);
            }
        }
        return (double) sum / (b.getWidth() * b.getHeight());
    }

    private int serverFiles(String prefix) {
        // Counts the files in the server folder whose names start with the prefix, so each
        // conversion the server wrote is counted once.
        File[] files = face.dir.listFiles((d, n) -> n.startsWith(prefix));
        return files.length;
    }

    @Test
    public void ageChainAcrossASexSwitchThenSave() throws Exception {
        ChildhoodOrOldAgeCameraActivity a = open();
        TextView sex = a.findViewById(R.id.tv_qiehuan_title);
        // Because the photo reads male, the toggle offers the other sex.
        assertEquals("切换女性", sex.getText().toString());

        String male = tapAndShow(a, 1); // 中年: V2_AGE 40 on the photo itself
        // No file with the `gender_` prefix exists, so only the age conversion ran.
        assertEquals(0, serverFiles("gender_"));
        // The male result is cached in `youthPathMale`.
        assertEquals(male, ReflectionHelpers.getField(a, "youthPathMale"));

        // After switching, the toggle offers male, and the grid still has its four entries.
        sex.performClick();
        assertEquals("切换男性", sex.getText().toString());
        RecyclerView grid = a.findViewById(R.id.recycler_type);
        assertEquals(4, grid.getAdapter().getItemCount());
        String female = tapAndShow(a, 1); // V2_GENDER, then V2_AGE on its path (fileType 2)
        assertEquals(1, serverFiles("gender_"));
        // The female result must average at least 10 more red than blue compared with the male
        // result, so the conversion went warm and not cool.
        assertTrue(warmth(female) > warmth(male) + 10); // switched to female, not the other way
        assertEquals(female, ReflectionHelpers.getField(a, "youthPathFemale"));
        assertEquals(male, ReflectionHelpers.getField(a, "youthPathMale"));

        sex.performClick();
        String again = tapAndShow(a, 1); // back to the photo's sex: age only, kept apart from the female result
        // The gender count is still one, so returning to the photo's sex ran no new gender
        // conversion.
        assertEquals(1, serverFiles("gender_"));
        assertNotEquals(female, again);
        // The new male result replaces the cached male path, while the female path stays as it
        // was.
        assertEquals(again, ReflectionHelpers.getField(a, "youthPathMale"));
        assertEquals(female, ReflectionHelpers.getField(a, "youthPathFemale"));

        // Saving writes to the public Pictures folder, so the storage permission is granted before
        // the save is triggered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.clickSavePhoto(null);
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // The saved bytes equal the server's file for the last shown result, so the save copied
        // the male result unchanged.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(served(again).toPath()), Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void refusedGenderAnswerAsksForAnUncoveredPhoto() throws Exception {
        ChildhoodOrOldAgeCameraActivity a = open();
        // The photo on disk turns flat after detection: the server refuses the gender change.
        File flat = TestApp.photo("flat", Color.rgb(200, 200, 200), false);
        // Overwrites the file named in the `image_file_path` extra, so the gender request made
        // after the switch uploads a flat image with no face.
        Files.copy(flat.toPath(), new File(a.getIntent().getStringExtra("image_file_path")).toPath(), StandardCopyOption.REPLACE_EXISTING);
        a.findViewById(R.id.tv_qiehuan_title).performClick();
        TestApp.runFor(Duration.ofMillis(100));
        RecyclerView grid = a.findViewById(R.id.recycler_type);
        // Position 2 is tapped after switching to the other sex, so the request includes a gender
        // change.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestApp.waitFor(() -> "请上传无遮挡照片！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
