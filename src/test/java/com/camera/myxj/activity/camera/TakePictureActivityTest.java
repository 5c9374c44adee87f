package com.camera.myxj.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.camera.myxj.TestApp;
import com.jizhi.camer.jc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.camera.myxj.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


@RunWith(AppTestRunner.class)
public class TakePictureActivityTest {

    @Rule
    public final TestApp.FaceServerRule face = new TestApp.FaceServerRule();

    @Test
    public void pickedPhotoReachesFaceDetection() throws Exception {
        TakePictureActivity take = TestApp.fromHome(R.id.tv_face_detection);
        TestApp.pick(take, TestApp.photo("face", Color.rgb(230, 180, 150), true));
        TestApp.waitFor(take::isFinishing);
        Intent next = shadowOf(take).getNextStartedActivity();
        assertEquals(FaceDetectionActivity.class.getName(), next.getComponent().getClassName());
        // The detection answer travels to the next screen as the `face_detection` parcelable.
        assertNotNull(next.getParcelableExtra("face_detection"));
    }

    @Test
    public void shutterPhotoReachesTheAgeScreen() {
        TakePictureActivity take = TestApp.fromHome(R.id.tv_old_age);
        // The shutter is tapped without a gallery pick, so the screen's own capture produces the
        // photo.
        take.findViewById(R.id.im_start_take_picture).performClick();
        TestApp.waitFor(take::isFinishing);
        Intent next = shadowOf(take).getNextStartedActivity();
        assertEquals(ChildhoodOrOldAgeCameraActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is `true`, so this assertion holds only if the intent sets the
        // extra to `false` for the old-age entry.
        assertFalse(next.getBooleanExtra("childhood_or_old", true));
    }

    @Test
    public void failedCaptureIsNotTakenAsAPhoto() throws Exception {
        TakePictureActivity take = TestApp.fromHome(R.id.tv_old_age);
        // A plain file where the camera folder belongs: the picture cannot be written
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // A plain file named `Camera` stops that folder from being created, so the capture has
        // nowhere to write.
        new File(dcim, "Camera").createNewFile();
        take.findViewById(R.id.im_start_take_picture).performClick();
        // The toast is checked without waiting, so the failure is reported within the click. No
        // preview is shown, and the screen stays open.
        assertEquals("拍照失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, take.findViewById(R.id.im_show_image).getVisibility());
        assertFalse(take.isFinishing());
    }

    @Test
    public void noFaceKeepsTheUserHere() throws Exception {
        TakePictureActivity take = TestApp.fromHome(R.id.tv_face_detection);
        TestApp.pick(take, TestApp.photo("flat", Color.rgb(200, 200, 200), false));
        TestApp.waitFor(() -> "没有检测到人脸！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(take.isFinishing());
    }
}
