/*
 * Robolectric tests cover the AR camera flow. They open DuMixARActivity from home with the camera
 * permission granted or denied, then drive its renderer's surface callbacks by hand to check the
 * camera, filter and output setup. They also pick a gallery photo, which leads to
 * ShareContextARActivity, where the view is fitted to the photo, the frame is saved, and back
 * returns to the live screen. Two camera infos are registered before each test so that there is a
 * back camera and a front camera to switch between.
 */
package com.camera.myxj.ar.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.support.v4.car.ArRenderer;
import android.support.v4.car.ShareContextRenderer;
import android.view.ViewGroup;

import com.baidu.ar.filter.FilterParam;
import com.camera.myxj.AppTestRunner;
import com.camera.myxj.TestApp;
import com.jizhi.camer.jc.R;
import com.mirenor.mclibrary.basic.ArResourcePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ARActivityTest {

    @Before
    public void setUp() {
        // Id 0 is the back camera and id 1 the front; the getLastOpenedCameraId assertions rely on
        // this mapping.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Home's AR entry, the camera permission asked (100) and answered. */
    private DuMixARActivity openLive(int answer) {
        DuMixARActivity ar = TestApp.fromHome(R.id.tv_ar_camera);
        // The activity must have asked for the permission on opening; its request code 100 is
        // checked before answering.
        ShadowActivity.PermissionsRequest request = shadowOf(ar).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // Robolectric never answers permission requests itself, so the test calls the handler
        // directly with the chosen result.
        ar.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{answer});
        return ar;
    }

    @Test
    public void grantedCameraSetsUpFiltersAndSwitchesCamera() {
        DuMixARActivity ar = openLive(PackageManager.PERMISSION_GRANTED);
        // The renderer is private; calling its callbacks by hand, with null GL arguments, plays
        // the part of the surface being created and sized.
        ArRenderer renderer = ReflectionHelpers.getField(ar, "renderer");
        renderer.onSurfaceCreated(null, null);
        // Creating the surface opens the front camera, id 1, first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        renderer.onSurfaceChanged(null, 1080, 1920);
        // Sizing the surface loads the initial filter case, sets contrast to 1.2, and makes the
        // output width follow the surface width of 1080.
        assertEquals(ArResourcePaths.arFilterInitPath, ReflectionHelpers.getField(ar.duMixController, "casePath"));
        Map<FilterParam, Object> filters = ReflectionHelpers.getField(ar.duMixController, "filters");
        assertEquals(1.2f, filters.get(FilterParam.TuneColorFilter.contrast));
        assertEquals(1080, ar.duMixOutput.getOutputWidth());

        // The switch button then opens the back camera, id 0.
        ar.findViewById(R.id.bdar_prompt_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void deniedCameraClosesTheScreen() {
        DuMixARActivity ar = openLive(PackageManager.PERMISSION_DENIED);
        // Denial shows the "please turn on the camera permission" toast and finishes the activity.
        assertEquals("请打开相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(ar.isFinishing());
    }

    @Test
    public void pickedImageIsFittedSavedAndLeadsBack() throws Exception {
        DuMixARActivity ar = openLive(PackageManager.PERMISSION_GRANTED);
        File photo = TestApp.photo("ar", Color.rgb(230, 170, 140), true);
        // Marks the photo's EXIF orientation as rotated 90 degrees, which the fitted size below
        // has to take into account.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ar.findViewById(R.id.bdar_prompt_pick_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(ar).getNextStartedActivityForResult();
        // The pick button starts the gallery with request code 188; the picked file comes back as
        // a RESULT_OK intent.
        assertEquals(188, gallery.requestCode);
        shadowOf(ar).receiveResult(gallery.intent, Activity.RESULT_OK, TestApp.picked(photo));

        ShareContextARActivity share = TestApp.next(ar);
        // input_type 2 marks image input, the photo path is passed on unchanged, and the AR screen
        // finishes.
        assertEquals(2, share.getIntent().getIntExtra("input_type", 0));
        assertEquals(photo.getPath(), share.getIntent().getStringExtra("input_path"));
        assertTrue(ar.isFinishing());
        // 300x400 turned 90 degrees is 400x300: on 1080x1920 the view becomes 1080x810
        ShareContextRenderer renderer = ReflectionHelpers.getField(share, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        ViewGroup.LayoutParams params = share.<GLSurfaceView>findViewById(R.id.bdar_gl_surface_view).getLayoutParams();
        // The width fills the surface and the height keeps the rotated ratio: 1080 * 300 / 400 =
        // 810.
        assertEquals(1080, params.width);
        assertEquals(810, params.height);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        share.findViewById(R.id.bdar_prompt_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Only files starting with ar_ are counted, so other files already in Pictures don't
        // affect the count of one.
        File[] saved = pictures.listFiles((d, name) -> name.startsWith("ar_"));
        assertEquals(1, saved.length);

        // Back on the share screen starts DuMixARActivity again.
        share.onBackPressed();
        assertEquals(DuMixARActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
