/*
 * Live camera AR screen. Once camera permission is held, it inflates the layout, creates the DuMix
 * controller with its model paths, loads SDK resources, builds the GL view and renderer, and
 * starts a rotation listener that feeds the prompt view. When the renderer reports its surface,
 * the camera is opened onto that texture and DuMix input and output objects are created. The first
 * onSurfaceChanged then sets up the controller with them, and onSetup applies the initial filters
 * and binds the prompt view. isFrontCamera, isDuMixSetup, resumeState and wasPaused carry state
 * between these callbacks and the lifecycle methods, which close the camera on pause and rebuild
 * the controller after releaseOrientation.
 */
package com.camera.myxj.ar.camera2;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera.CameraInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.car.ArLog;
import android.support.v4.car.ArRenderCallback;
import android.support.v4.car.ArRenderer;
import android.support.v4.car.ArResourceLoader;
import android.text.TextUtils;

import com.baidu.ar.DefinedLuaListener;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.arplay.core.engine.rotate.Orientation;
import com.baidu.ar.arplay.core.engine.rotate.OrientationManager;
import com.baidu.ar.filter.FilterParam;
import com.camera.myxj.ar.view.PromptView;
import com.mirenor.mclibrary.basic.ArResourcePaths;
import com.mirenor.mclibrary.utils.LogUtil;
import com.jizhi.camer.jc.R;

import java.util.HashMap;

public class DuMixARActivity extends BaseARActivity implements ArRenderCallback, SurfaceTexture.OnFrameAvailableListener {

    private static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };

    /**
     * Chooses the camera facing on every open, and is passed on to the renderer and DuMixInput.
     */
    private boolean isFrontCamera = true; // 默认前置
    /**
     * Guards duMixController.setup so it runs once per controller. releaseOrientation clears it so
     * the next surface change sets up the rebuilt controller.
     */
    private boolean isDuMixSetup = false;

    private ArRenderer renderer;
    private OrientationManager orientationManager;

    /**
     * Set by onPause so that onResume reopens the camera on the renderer's texture only after a
     * real pause.
     */
    private boolean wasPaused = false;
    /**
     * 0 is the normal state. releaseOrientation sets 1, the next onResume only moves it to 2, and
     * the resume after that rebuilds the controller and returns it to 0.
     */
    private int resumeState = 0;

    @Override
    protected void onPermissionGranted() {
        // This is reached after a permission request; onCreate calls initContent directly when
        // permission is already held.
        super.onPermissionGranted();

        // 初始化界面
        initContent();
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();

        showToast("请打开相机权限");
        finish();
    }

    @Override
    protected boolean shouldInitStatusBar() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void initArController() {
        super.initArController();

        // Must follow super.initArController(), which creates duMixController. setModelPaths returns
        // early while it is null.
        setModelPaths();

        duMixController.setDefinedLuaListener(new DefinedLuaListener() {
            @Override
            public void onOpenUrl(String url, int type, HashMap<String, Object> params) {
            }

            @Override
            public void onRequireSwitchCamera(int cameraType) {
                // -1 表示切换，1 表示前置，其他值表示后置
                if (cameraType == -1) {
                    isFrontCamera = !isFrontCamera;
                    startCamera();
                    return;
                }
                // A requested facing equal to the current one is ignored, so the camera is
                // reopened only on an actual change.
                boolean isFront = cameraType == 1;
                if (isFrontCamera != isFront) {
                    isFrontCamera = isFront;
                    startCamera();
                }
            }
        });
    }

    @Override
    protected void releaseOrientation() {
        // Besides the base cleanup, releases and nulls the controller; onResume rebuilds it later
        // through resumeState.
        super.releaseOrientation();

        if (duMixController != null) {
            duMixController.release();
            duMixController = null;
        }

        // The next surface change will call setup again on the new controller, and onResume skips
        // one resume before rebuilding.
        resumeState = 1;
        isDuMixSetup = false;
    }

    @Override
    public void onBackPressed() {
        if (promptView != null) {
            promptView.onBackPressed();
        }
        super.onBackPressed();
    }

    private final DuMixCallback duMixCallback = new DuMixCallback() {
        @Override
        public void onCaseCreate(boolean success, String casePath, String errorMsg) {
            ArLog.d("DuMixARActivity", "casePath = " + casePath);
            if (promptView != null) {
                promptView.onCaseCreated();
            }
        }

        @Override
        public void onCaseDestroy() {

        }

        @Override
        public void onSetup(boolean result, DuMixInput input, DuMixOutput output) {
            ArLog.d("ARFrameProcessor", "onSetup result = " + result);
            if (!result) {
                return;
            }
            // The controller may already be released, or the prompt view not yet found, when setup
            // reports back; in either case nothing is applied.
            if (promptView == null || duMixController == null) {
                return;
            }

            // 美颜参数初始化
            duMixController.updateFilterCase(ArResourcePaths.arFilterInitPath);
            duMixController.updateFilter(FilterParam.TuneColorFilter.contrast, 1.2f);

            promptView.bindController(duMixController, false);
            promptView.setDuMixRender(renderer);
            // effectsType from the launching Intent is cleared once setup succeeds, so a later
            // setup finds it empty.
            if (!TextUtils.isEmpty(effectsType)) {
                effectsType = "";
            }
        }

        @Override
        public void onError(DuMixErrorType errorType, String errorMessage, String extra) {

        }

        @Override
        public void onRelease() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without camera permission, the layout and AR setup wait for onPermissionGranted; request
        // code 100 is used.
        if (hasMissingPermission(CAMERA_PERMISSIONS)) {
            requestPermissions(CAMERA_PERMISSIONS, 100);
        } else {
            initContent();
        }
    }

    private void initContent() {
        // setContentView must come before initViews so findViewById finds the views. initArController
        // creates the controller that setModelPaths and the touch handler use.
        setContentView(R.layout.activity_du_mix);
        initArController();
        initSdkResources();
        initViews();
        startOrientationListener();
    }

    private void initSdkResources() {
        ArResourceLoader.load(getApplicationContext());
    }

    private void startOrientationListener() {
        orientationManager = new OrientationManager(getApplicationContext());
        orientationManager.addOrientationListener(new OrientationManager.OrientationListener() {
            @Override
            public void onRotateOrientation(Orientation rotateOrientation) {
                if (promptView != null) {
                    promptView.setRotateOrientation(rotateOrientation.getDegree());
                }
            }
        });
        try {
            // A RuntimeException from enabling is only printed, so the screen still opens without
            // rotation updates.
            orientationManager.enable();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setModelPaths() {
        // 初始化模型路径
        if (duMixController == null) {
            return;
        }
        // Each call passes one model directory from the app assets; all nine are set on every
        // newly created controller.
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/gesture"); // 设置手势识别模块模型路径
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/hairSeg");
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/objDetect");
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/pose");
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/humanSeg");
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/skySeg");
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/stretch");
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/hand");
        duMixController.setMdlModelPath("file:///android_asset/arresource/dlModels/headSeg");
    }

    /**
     * Also called first by startCameraWithTexture, so any open camera is closed before being
     * reopened.
     */
    private void pauseCamera() {
        if (arCamera != null) {
            // Stops the preview and closes the camera device; onResume opens it again.
            arCamera.stopPreview();
            arCamera.release();
        }
    }

    /**
     * 启动相机
     */
    private void startCamera() {
        // Used for camera switching. Unlike startCameraWithTexture, it also tells the renderer and
        // DuMixInput which facing is now active. Returns if no camera was created.
        if (arCamera == null) {
            return;
        }
        arCamera.open(isFrontCamera ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK, inputWidth, inputHeight);
        if (renderer != null) {
            arCamera.setPreviewTexture(renderer.getSurfaceTexture());
            renderer.setFrontCamera(isFrontCamera);
        }
        if (duMixInput != null) {
            duMixInput.setFrontCamera(isFrontCamera);
        }
        arCamera.setErrorCallback((errorCode, source) -> ArLog.e("DuMixARActivity", "error = " + errorCode + ", source = " + String.valueOf(source)));
        arCamera.startPreview();
    }

    private void onPromptAction(int type) {
        // Prompt codes: 1 flips the camera once a controller exists, 4 opens the gallery, 2
        // finishes the screen; any other code is ignored.
        switch (type) {
            case 1:
                if (duMixController == null) {
                    return;
                }
                isFrontCamera = !isFrontCamera;
                startCamera();
                break;
            case 4:
                openGallery();
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        glSurfaceView = findViewById(R.id.bdar_gl_surface_view);
        promptView = findViewById(R.id.bdar_prompt_view);
        renderer = new ArRenderer(this);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);
        // 有新帧时才渲染
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        promptView.setOnPromptListener(new PromptView.OnPromptListener() {
            @Override
            public void onPrompt(int type) {
                onPromptAction(type);
            }
        });
        // Touches go to the controller while it exists; returning false otherwise lets the view
        // handle them normally.
        glSurfaceView.setOnTouchListener((v, event) -> {
            if (duMixController != null) {
                return duMixController.onTouch(v, event);
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy has already run releaseOrientation, which released the controller. This
        // adds the renderer, the rotation manager and the camera.
        super.onDestroy();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (orientationManager != null) {
            orientationManager.destroy();
            orientationManager = null;
        }
        releaseCamera();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Registered on the output texture in onSurfaceCreated; with RENDERMODE_WHEN_DIRTY, these
        // calls drive every redraw.
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("DuMixARActivity", "onPause");
        wasPaused = true;
        // The camera device stays closed while paused; onResume reopens it when wasPaused is set.
        pauseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("DuMixARActivity", "onResume");
        // After releaseOrientation, the first resume returns early with no controller, and the
        // camera is not reopened on that resume.
        if (resumeState == 1) {
            resumeState = 2;  //下次resume的时候初始化
            return;
        } else if (resumeState == 2) {
            initArController();
            // super.onResume ran while the listener was released, so the new one is enabled here.
            orientationListener.enable();
            initSdkResources();
            resumeState = 0;
        }
        // Reopens the camera on the renderer's existing texture. The first open happens in
        // onSurfaceCreated instead.
        if (wasPaused) {
            wasPaused = false;
            if (renderer != null) {
                startCameraWithTexture(renderer.getSurfaceTexture());
            }
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture surfaceTexture, SurfaceTexture outputTexture) {
        // Opens the camera on the same texture that becomes the DuMix input. Input and output use
        // the size from openInput, and the rotation is truncated to whole degrees.
        startCameraWithTexture(surfaceTexture);
        duMixInput = new DuMixInput(surfaceTexture, inputWidth, inputHeight);
        duMixInput.setFrontCamera(isFrontCamera);
        duMixInput.setInputDegree((int) inputRotation);

        duMixOutput = new DuMixOutput(outputTexture, inputWidth, inputHeight);
        outputTexture.setOnFrameAvailableListener(this);
    }

    private void startCameraWithTexture(SurfaceTexture surfaceTexture) {
        pauseCamera();

        // The display rotation goes to openWithRotation together with the facing and the input
        // size.
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        arCamera.openWithRotation(isFrontCamera ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK, inputWidth, inputHeight, orientation);
        arCamera.setPreviewTexture(surfaceTexture);
        arCamera.setErrorCallback((errorCode, source) -> ArLog.e("DuMixARActivity", "error = " + errorCode + ", source = " + String.valueOf(source)));
        arCamera.startPreview();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (duMixController == null) {
            return;
        }
        ArLog.d("onSurfaceChanged", "width = " + width + " height = " + height);
        // The first change sets the output to the surface size and calls setup once. Later changes
        // call changeOutputSize only when the size differs, for example 1080x1920 turning into
        // 1920x1080.
        if (!isDuMixSetup) {
            if (duMixOutput != null) {
                duMixOutput.setOutputWidth(width);
                duMixOutput.setOutputHeight(height);
            }
            duMixController.setup(duMixInput, duMixOutput, duMixCallback);
            isDuMixSetup = true;
        } else if (duMixOutput.getOutputWidth() != width || duMixOutput.getOutputHeight() != height) {
            duMixController.changeOutputSize(width, height);
        }
    }
}
