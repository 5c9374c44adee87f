/*
 * Shared base for the AR screens. onCreate reads the input type, effects type and path from the
 * launching Intent, creates the camera source through ArCameraFactory, and works out the input
 * width, height and rotation that subclasses later use to open the camera and size their render
 * targets. Subclasses call initArController to create the DuMix controller and the orientation
 * sensor listener. Pause and resume are forwarded to the prompt view, controller and listener when
 * they exist. A picked gallery image starts ShareContextARActivity with input_type 2 and then
 * calls releaseOrientation, which subclasses override to tear down more.
 */
package com.camera.myxj.ar.camera2;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.car.ArCamera;
import android.support.v4.car.ArCameraFactory;
import android.support.v4.car.ArLog;
import android.support.v4.car.ArOrientationListener;
import android.support.v4.car.PictureUtils;
import android.support.v4.car.UriUtils;
import android.text.TextUtils;

import com.baidu.ar.DefaultParams;
import com.baidu.ar.DuMixController;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.camera.myxj.ar.view.PromptView;
import com.camera.myxj.utils.FileUtils;
import com.camera.myxj.utils.ImageUtils;
import com.mirenor.mclibrary.basic.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public abstract class BaseARActivity extends BaseActivity {

    /**
     * True when the launch Intent's input_type is 2, the value the gallery path passes for an
     * image file.
     */
    protected boolean isImageInput;
    protected String effectsType;
    protected GLSurfaceView glSurfaceView;

    /**
     * Defaults used until openInput sets them. For image input whose size can't be read they stay
     * at 1280x720, and rotation stays 0.
     */
    protected float inputRotation = 0.0f;
    protected int inputWidth = 1280;
    protected int inputHeight = 720;

    protected ArOrientationListener orientationListener; // 传感器
    protected ArCamera arCamera; // 相机接口
    protected PromptView promptView; // 界面
    protected DuMixController duMixController;
    protected DuMixInput duMixInput;
    protected DuMixOutput duMixOutput;

    protected void initArController() {
        DefaultParams params = new DefaultParams();
        params.enableLog(true);
        params.setUseTextureIO(false);
        params.setFaceAlgoModelPath("file:///android_asset/arresource/faceModels/");
        params.set3dShaderPath("/sdcard/arresource/shaderDB");
        // Subclasses must call initArController before touching duMixController; until then it is
        // null.
        duMixController = DuMixController.getInstance(getApplicationContext(), params);

        // 初始化传感器
        orientationListener = new ArOrientationListener(getApplicationContext(), duMixController);
    }

    protected void openGallery() {
        ImageUtils.openGallery(this);
    }

    protected void releaseOrientation() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener.release();
            orientationListener = null;
        }
    }

    protected void releaseCamera() {
        if (arCamera != null) {
            arCamera.release();
            arCamera = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the request that ImageUtils.openGallery starts are handled. A cancelled
        // pick or an empty selection leaves this screen unchanged.
        if (resultCode == RESULT_OK && requestCode == ImageUtils.REQUEST_GALLERY) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && !selectList.isEmpty()) {
                LocalMedia mMedia = selectList.get(0);
                String path = "";
                // Prefers the compressed copy when the picker produced one. A path with no file
                // extension is parsed as a Uri and resolved to a file path through UriUtils.
                if (mMedia.isCompressed()) {
                    path = mMedia.getCompressPath();
                } else {
                    path = mMedia.getPath();
                }
                if (TextUtils.isEmpty(FileUtils.getExtension(path))) {
                    path = UriUtils.getPath(this, Uri.parse(path));
                }

                Intent intent = new Intent(this, ShareContextARActivity.class);
                intent.putExtra("input_path", path);
                // Type 2 makes the new screen's onCreate treat the path as an image.
                intent.putExtra("input_type", 2);
                startActivity(intent);

                // Runs after the new screen is started. Subclass overrides also release the
                // controller, and ShareContextARActivity finishes itself here.
                releaseOrientation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing input_type defaults to 3. Every value other than 2 takes the camera-preview
        // branch of openInput.
        int type = intent.getIntExtra("input_type", 3);
        isImageInput = type == 2;
        effectsType = intent.getStringExtra("input_effects_type");
        String path = intent.getStringExtra("input_path");
        openInput(type, path);
    }

    private void openInput(int type, String inputPath) {
        arCamera = ArCameraFactory.create(type, inputPath);
        if (type == 2) {
            // 图片输入：按图片方向确定输入宽高
            inputRotation = 0.0f;
            int orientation = PictureUtils.getRotationDegree(inputPath);
            int[] res = PictureUtils.getImageSize(inputPath);
            if (res == null) {
                // Returning here leaves the 1280x720 defaults in place.
                return;
            }
            // A rotation of 90 or 270 swaps the stored sides. For example, a 4000x3000 image with
            // rotation 90 gives inputWidth 3000 and inputHeight 4000.
            if (orientation % 180 == 0) {
                inputWidth = res[0];
                inputHeight = res[1];
            } else {
                inputWidth = res[1];
                inputHeight = res[0];
            }
            ArLog.log("mInputWidth = " + inputWidth);
            ArLog.log("mInputHeight = " + inputHeight);
        } else {
            int[] size = new int[2];
            // getPreviewSize fills the array with width then height. For camera input the rotation
            // comes from the camera rather than staying 0.
            arCamera.getPreviewSize(size);
            inputWidth = size[0];
            inputHeight = size[1];
            inputRotation = arCamera.getRotation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs releaseOrientation on destroy, so subclass overrides also release their controller
        // or session at this point.
        releaseOrientation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (promptView != null) {
            promptView.pause();
        }

        if (duMixController != null) {
            duMixController.pause();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (promptView != null) {
            promptView.resume();
        }

        if (duMixController != null) {
            duMixController.resume();
        }
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }
}
