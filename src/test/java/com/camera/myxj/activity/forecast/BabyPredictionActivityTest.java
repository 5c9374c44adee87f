/*
 * Robolectric tests drive the baby prediction flow from start to finish. They pick a father photo
 * and a mother photo through TakePictureActivity, submit to BabyResultActivity, switch between the
 * boy and girl answers, and save. Each test chains pickParent and then submit in that order. The
 * result image's tag holds the shown answer, which shown reads and the tests compare across
 * toggles.
 */
package com.camera.myxj.activity.forecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import com.camera.myxj.AppTestRunner;
import com.camera.myxj.TestApp;
import com.camera.myxj.activity.camera.TakePictureActivity;
import com.jizhi.camer.jc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class BabyPredictionActivityTest {

    @Rule
    public final TestApp.FaceServerRule face = new TestApp.FaceServerRule();

    /** Taps a parent's slot, picks a photo in the TakePictureActivity it opens, hands its result back. */
    private void pickParent(BabyPredictionActivity baby, int slot, int request, int skin) throws Exception {
        baby.findViewById(slot).performClick();
        // The click must have started an activity for result; this takes that request off
        // Robolectric's queue, so each call sees only its own slot's request.
        ShadowActivity.IntentForResult forResult = shadowOf(baby).getNextStartedActivityForResult();
        // The tests pass 274 for the father's slot and 275 for the mother's.
        assertEquals(request, forResult.requestCode);
        TakePictureActivity take = TestApp.start(forResult.intent);
        // The file name follows the request code, for example p274 for the father and p275 for the
        // mother, which keeps the two parents' pictures apart.
        TestApp.pick(take, TestApp.photo("p" + request, skin, true));
        // The picker's result code and intent are read only after it has finished, so the test
        // waits for that first.
        TestApp.waitFor(take::isFinishing);
        // Robolectric does not pass results between activities by itself; this feeds
        // TakePictureActivity's result into the request the prediction screen made.
        shadowOf(baby).receiveResult(forResult.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
    }

    /**
     * Taps next, waits for the prediction screen to finish, then takes the BabyResultActivity it
     * started and waits until the baby image has a drawable, so callers can read its tag straight
     * away.
     */
    private BabyResultActivity submit(BabyPredictionActivity baby) {
        baby.findViewById(R.id.im_next_btn).performClick();
        TestApp.waitFor(baby::isFinishing);
        BabyResultActivity result = TestApp.next(baby);
        ImageView babyView = result.findViewById(R.id.im_baby_result);
        // Polls rather than asserting once, because the drawable is not yet set when the result
        // screen opens.
        TestApp.waitFor(() -> babyView.getDrawable() != null);
        return result;
    }

    /**
     * Gives the resource id the toggle's drawable was created from, read through its Robolectric
     * shadow, so tests can compare it with R.drawable ids.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.im_boy_girl)).getDrawable()).getCreatedFromResId();
    }

    private static String shown(Activity a) {
        return (String) a.findViewById(R.id.im_baby_result).getTag();
    }

    /** Asks for the girl: the image's tag becomes the answer's URL (new per request). */
    private static String toggleToNewGirl(BabyResultActivity result) {
        // Remembers the current tag so the wait below can tell when a new answer has replaced it.
        String boy = shown(result);
        result.findViewById(R.id.im_boy_girl).performClick();
        // The toggle already shows the boy icon right after the tap, before the new image arrives.
        assertEquals(R.drawable.ic_baby_result_boy, icon(result));
        // Waits on the tag and not the icon, since the icon has already changed.
        TestApp.waitFor(() -> !boy.equals(shown(result)));
        return shown(result);
    }

    @Test
    public void parentsMakeABoyThenAGirlOnce() throws Exception {
        BabyPredictionActivity baby = TestApp.fromHome(R.id.tv_baby);
        // Each parent photo is built with its own skin colour.
        pickParent(baby, R.id.rel_father_div, 274, Color.rgb(150, 170, 230));
        pickParent(baby, R.id.rel_mother_div, 275, Color.rgb(230, 170, 140));
        assertNotNull(((ImageView) baby.findViewById(R.id.im_select_mother)).getDrawable());
        // Girl and then boy: the last choice wins, so the result opens on the boy answer, with the
        // toggle showing the girl1 icon.
        baby.findViewById(R.id.radio_girl).performClick();
        baby.findViewById(R.id.radio_boy).performClick();

        BabyResultActivity result = submit(baby);
        assertNotNull(((ImageView) result.findViewById(R.id.im_father)).getDrawable());
        assertNotNull(((ImageView) result.findViewById(R.id.im_mother)).getDrawable());
        assertEquals(R.drawable.ic_baby_result_girl1, icon(result));
        String boy = shown(result);

        // The first switch to girl makes a new request and waits for its answer.
        String girl = toggleToNewGirl(result);
        // Switching back shows the same boy answer as before, and the toggle now shows the plain
        // girl icon rather than girl1.
        result.findViewById(R.id.im_boy_girl).performClick();
        assertEquals(boy, shown(result));
        assertEquals(R.drawable.ic_baby_result_girl, icon(result));
        // The second switch to girl reuses the girl answer fetched earlier.
        result.findViewById(R.id.im_boy_girl).performClick();
        assertEquals(girl, shown(result));
        assertEquals(R.drawable.ic_baby_result_boy, icon(result));
        // Runs the clock for a second so that any late reply would land; the tag must still be the
        // first girl answer, which shows it was asked for only once.
        TestApp.runFor(Duration.ofMillis(1000));
        assertEquals(girl, shown(result));
    }

    @Test
    public void missingPhotoIsRefusedAndSaveKeepsTheShownBaby() throws Exception {
        BabyPredictionActivity baby = TestApp.fromHome(R.id.tv_baby);
        pickParent(baby, R.id.rel_father_div, 274, Color.rgb(150, 170, 230));
        // With only the father picked, next is refused with a toast asking for the father's or the
        // mother's photo.
        baby.findViewById(R.id.im_next_btn).performClick();
        assertEquals("请选择爸爸或者妈妈的照片！", ShadowToast.getTextOfLatestToast());

        pickParent(baby, R.id.rel_mother_div, 275, Color.rgb(230, 170, 140));
        BabyResultActivity result = submit(baby);
        String boy = shown(result);
        toggleToNewGirl(result);
        // Toggles to girl and back again, so the boy is the answer shown when saving.
        result.findViewById(R.id.im_boy_girl).performClick();

        // Saving writes to external storage, so Robolectric grants that permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.im_save_btn).performClick();
        // Waits for the success toast, which reads "saved, view it in the album".
        TestApp.waitFor(() -> "保存成功，在相册中查看!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must land in the Pictures folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // The saved bytes must equal the content at the boy's URL, so the saved file is the boy
        // shown and not the girl fetched earlier.
        try (InputStream in = new URL(boy).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }
    }
}
