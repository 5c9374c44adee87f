/*
 * Drives Home's face-detection flow: `detect` picks a warm face, waits for the picture screen to
 * finish and builds the detection screen from the intent it started. The first test compares the
 * shown age, score, description, love fortune and star count with the detection entity passed in
 * the intent, then saves. The second test sets the `is_open_ad` flag first, so the results start
 * hidden behind a cover until the shimmer is tapped.
 */
package com.camera.myxj.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.camera.myxj.AppTestRunner;
import com.camera.myxj.TestApp;
import com.camera.myxj.entity.FaceDetailsEntity;
import com.camera.myxj.entity.FaceDetectionEntity;
import com.camera.myxj.entity.FaceLuckyEntity;
import com.jizhi.camer.jc.R;
import com.mirenor.mclibrary.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class FaceDetectionActivityTest {

    @Rule
    public final TestApp.FaceServerRule face = new TestApp.FaceServerRule();

    /** Home's face detection entry, a picked face photo, the screen the detection opens. */
    private FaceDetectionActivity detect() throws Exception {
        TakePictureActivity take = TestApp.fromHome(R.id.tv_face_detection);
        TestApp.pick(take, TestApp.photo("face", Color.rgb(230, 170, 140), true));
        TestApp.waitFor(take::isFinishing);
        FaceDetectionActivity face = TestApp.next(take);
        // Five frames let the screen lay out so that its views have sizes for the star bar
        // drawing.
        TestApp.runFor(Duration.ofMillis(100));
        return face;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetectionAndSavesIt() throws Exception {
        FaceDetectionActivity face = detect();
        // The parcelable passed in `face_detection` is the reference every shown value is checked
        // against.
        FaceDetectionEntity found = face.getIntent().getParcelableExtra("face_detection");
        FaceDetailsEntity details = found.faceList.get(0);
        assertEquals(details.age, text(face, R.id.tv_image_age));
        // The beauty score is truncated to an int before `分` is appended, so 87.6 shows as `87分`.
        assertEquals((int) details.beauty + "分", text(face, R.id.tv_face_color));
        assertEquals(details.beautyDesc, text(face, R.id.tv_face_detaction_score));
        assertTrue(((ImageView) face.findViewById(R.id.im_face_picture)).getDrawable() instanceof BitmapDrawable);
        int stars = 0;
        // Only two fortune types are checked: `爱情` against the progress bar and its percentage
        // text, and `综合` for the star count.
        for (FaceLuckyEntity lucky : found.astroFortune) {
            if ("爱情".equals(lucky.type)) {
                assertEquals(Integer.parseInt(lucky.content), ((ProgressBar) face.findViewById(R.id.progress_bar_aiqing)).getProgress());
                assertEquals(lucky.content + "%", text(face, R.id.tv_aiqing_number));
            } else if ("综合".equals(lucky.type)) {
                stars = Integer.parseInt(lucky.content);
            }
        }
        // The star bar lights as many stars as the overall fortune gives: count lit star centres.
        View bar = face.findViewById(R.id.star_bar_yunshi);
        // Draws the bar into an offscreen bitmap so that individual pixels can be read.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The star size `s` is the smaller of the bar's height and one fifth of its width. For
        // example, a 200×30 bar gives `s` = 30, with star centres at x = 15, 45, 75, 105 and 135
        // and y = 15.
        int s = Math.min(bar.getHeight(), bar.getWidth() / 5), lit = 0;
        for (int i = 0; i < 5; i++) {
            // A star counts as lit only if its centre pixel is exactly `0xFFFFB300`.
            lit += drawn.getPixel(s * i + s / 2, s / 2) == 0xFFFFB300 ? 1 : 0;
        }
        // Requiring at least one star keeps the comparison from passing with zero stars on both
        // sides.
        assertTrue(stars > 0);
        assertEquals(stars, lit);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ArrayList<View> save = new ArrayList<>();
        face.getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        // The toast is checked immediately without waiting, so this save completes within the
        // click.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(View.VISIBLE, face.findViewById(R.id.rel_top_div).getVisibility());
    }

    @Test
    public void coverHidesTheResultUntilTapped() throws Exception {
        // The flag is set before the screen starts, so the screen opens with the cover.
        SpUtils.putBoolean("is_open_ad", true);
        FaceDetectionActivity face = detect();
        View cover = face.findViewById(R.id.lly_look_result_div);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("--", text(face, R.id.tv_image_age));
        assertEquals("--", text(face, R.id.tv_face_color));

        face.findViewById(R.id.shimmer_layout).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        // After the tap, the age is all digits and the score ends in `分`, replacing the `--`
        // placeholders.
        assertTrue(text(face, R.id.tv_image_age).matches("\\d+"));
        assertTrue(text(face, R.id.tv_face_color).endsWith("分"));
    }
}
