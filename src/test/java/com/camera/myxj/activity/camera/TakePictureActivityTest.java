package com.camera.myxj.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.camera.myxj.HomeActivity;
import com.camera.myxj.TestApp;
import com.facestub.FaceServer;
import com.jizhi.camer.jc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import com.camera.myxj.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(AppTestRunner.class)
public class TakePictureActivityTest {

    private FaceServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startFaceServer();
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    private TakePictureActivity openFromHome(int entry) {
        HomeActivity home = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(entry).performClick();
        return TestApp.next(home);
    }

    private void pick(TakePictureActivity take, File photo) {
        take.findViewById(R.id.tv_select_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        shadowOf(take).receiveResult(gallery.intent, Activity.RESULT_OK, TestApp.picked(photo));
    }

    @Test
    public void pickedPhotoReachesFaceDetection() throws Exception {
        TakePictureActivity take = openFromHome(R.id.tv_face_detection);
        pick(take, TestApp.photo("face", Color.rgb(230, 180, 150), true));
        TestApp.waitFor(take::isFinishing);
        Intent next = shadowOf(take).getNextStartedActivity();
        assertEquals(FaceDetectionActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("face_detection"));
    }

    @Test
    public void shutterPhotoReachesTheAgeScreen() {
        TakePictureActivity take = openFromHome(R.id.tv_old_age);
        take.findViewById(R.id.im_start_take_picture).performClick();
        TestApp.waitFor(take::isFinishing);
        Intent next = shadowOf(take).getNextStartedActivity();
        assertEquals(ChildhoodOrOldAgeCameraActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("childhood_or_old", true));
    }

    @Test
    public void noFaceKeepsTheUserHere() throws Exception {
        TakePictureActivity take = openFromHome(R.id.tv_face_detection);
        pick(take, TestApp.photo("flat", Color.rgb(200, 200, 200), false));
        TestApp.waitFor(() -> "没有检测到人脸！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(take.isFinishing());
    }
}
