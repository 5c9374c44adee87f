/*
 * Covers the template fusion flow with a male-reading face. `shown` waits until the photo's tag
 * contains a URL fragment and its drawable has changed, and `tap` lays out the list, taps a row
 * and waits for a fusion result. The first test checks that the first template fuses on open and
 * another gives a new file. It also checks that returning to the first reuses the stored result,
 * and that switching sex reloads the list with type-12 template icons. The second test starts the
 * screen directly with an unknown template and then with an empty list, and checks the toasts.
 */
package com.camera.myxj.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.myxj.AppTestRunner;
import com.camera.myxj.HomeActivity;
import com.camera.myxj.TestApp;
import com.camera.myxj.entity.TemPlateImgEntity;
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
public class TemplateFusionCameraActivityTest {

    @Rule
    public final TestApp.FaceServerRule face = new TestApp.FaceServerRule();

    /**
     * Home serves only as the context that launches the fusion screen in the second test.
     */
    private HomeActivity home() {
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private File face() throws Exception {
        return TestApp.photo("him", Color.rgb(150, 170, 230), true); // reads male
    }

    /** Shows the result the view is loading, once it is in: its URL. */
    private String shown(Activity a, Drawable before, String url) {
        ImageView photo = a.findViewById(R.id.im_tongyan_photo);
        // Both conditions are needed because the tag can change before the new image has loaded.
        TestApp.waitFor(() -> String.valueOf(photo.getTag()).contains(url) && photo.getDrawable() != before);
        return (String) photo.getTag();
    }

    private String tap(Activity a, int position) {
        TestApp.runFor(Duration.ofMillis(100));
        RecyclerView list = a.findViewById(R.id.recycler_type);
        Drawable before = ((ImageView) a.findViewById(R.id.im_tongyan_photo)).getDrawable();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shown(a, before, "/files/fusion_");
    }

    @Test
    public void templatesFusedKeptAndReloadedForTheOtherSex() throws Exception {
        TakePictureActivity take = TestApp.fromHome(R.id.tv_template);
        TestApp.pick(take, face());
        TestApp.waitFor(take::isFinishing);
        TemplateFusionCameraActivity a = TestApp.next(take);

        // With `before` set to null, any drawable counts, since the first fusion runs as soon as
        // the screen opens.
        String first = shown(a, null, "/files/fusion_"); // the first template, fused at once
        String second = tap(a, 1);
        assertNotEquals(first, second);
        assertEquals(first, tap(a, 0)); // stored: a new fusion would answer a new file

        TextView sex = a.findViewById(R.id.tv_qiehuan_title);
        assertEquals("切换男性", sex.getText().toString()); // type 12 names the current sex
        sex.performClick();
        assertEquals("切换女性", sex.getText().toString());
        RecyclerView list = a.findViewById(R.id.recycler_type);
        // The wait ends when the first row's icon tag ends with `tpl_12-0-0.png`, meaning the list
        // has been reloaded after the switch.
        TestApp.waitFor(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && String.valueOf(h.itemView.findViewById(R.id.im_type_icon).getTag()).endsWith("tpl_12-0-0.png");
        });
        // Fusing after the switch still returns a file from the server.
        assertTrue(tap(a, 0).contains("/files/fusion_"));
    }

    @Test
    public void unknownTemplateAndEmptyListSaySo() throws Exception {
        HomeActivity home = home();
        String photo = face().getPath();
        // A template entry with id `12-1-7`, whose URL points into the server's files folder.
        TemPlateImgEntity unknown = new TemPlateImgEntity();
        unknown.id = "12-1-7";
        unknown.url = face.server.baseUrl() + "files/tpl_12-1-7.png";
        ArrayList<TemPlateImgEntity> list = new ArrayList<>();
        list.add(unknown);
        // The screen is started from Home with the arguments shown, and `next` builds it from the
        // intent Home sent.
        TemplateFusionCameraActivity.start(home, 1, "", photo, list, 12);
        TestApp.next(home);
        // The toast names the template id that has no match.
        TestApp.waitFor(() -> "模板不存在：12-1-7".equals(ShadowToast.getTextOfLatestToast()));

        TemplateFusionCameraActivity.start(home, 1, "", photo, new ArrayList<>(), 12);
        TestApp.next(home);
        // With an empty list, the failure toast is already shown once the screen is built, so no
        // wait is needed.
        assertEquals("合成失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }
}
