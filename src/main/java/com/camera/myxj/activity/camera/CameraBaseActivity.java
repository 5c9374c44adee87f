package com.camera.myxj.activity.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.car.ArResourceLoader;
import android.support.v4.car.CameraHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baidu.ar.DefaultParams;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixController;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.DuMixStateListener;
import com.camera.myxj.dialog.CameraTipsDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.jizhi.camer.jc.R;

/**
 * Base camera screen that wires an AR controller, a camera preview and a SurfaceView together. The
 * controller is created in onCreate. Setup waits until both the DuMix input and output exist.
 * Subclasses hook in through applyDefaultParams, onControllerReady, onCaseCreated and
 * onArSetupDone.
 */
public class CameraBaseActivity extends AbstractActivity {

    /***
     * Controller to deal with input、output、calculating and interacting with all of the outside communication.
     */
    protected DuMixController arController;

    /*** Input of DuMix */
    private DuMixInput arInput;

    /*** Output of DuMix */
    private DuMixOutput arOutput;

    /*** Surface，contains render texture. */
    private SurfaceView surfaceView;

    /*** Surface Texture, contains camera preview. */
    private SurfaceTexture surfaceTexture;

    /** Camera Helper */
    private CameraHelper cameraHelper;

    /*** Config for camera front-facing or not */
    private boolean useFrontCamera = true;


    /**
     * Nulls the helper after use, so the next startCameraPreview builds a fresh one.
     */
    private void releaseCameraHelper() {
        if (cameraHelper != null) {
            cameraHelper.stopPreview();
            cameraHelper.release();
            cameraHelper = null;
        }
    }
    private void showTipsDialog() {
        new CameraTipsDialog(this).show();
    }

    /**
     * Nulling the controller makes the touch handler, onPause and onResume skip it after release.
     */
    protected void releaseAr() {
        if (arController != null) {
            arController.release();
            arController = null;
        }
        releaseCameraHelper();
    }

    /**
     * Must run before initGlSurfaceView. The surface callbacks call arController.setup and
     * changeOutput, which need the controller to exist.
     */
    protected void initAr() {
        logAr(" Step 1 initAR");
        DefaultParams params = new DefaultParams();
        params.setFaceAlgoModelPath("file:///android_asset/arresource/faceModels/");
        // Runs after the model path above is set, so any value set here or in an override wins.
        applyDefaultParams(params);

        arController = DuMixController.getInstance(getApplicationContext(), params);
        // Subclasses get the controller before the state listener is attached.
        onControllerReady(arController);

        /*state listener to attach callback for input surfaceTexture.*/
        arController.setStateListener(new DuMixStateListener() {
            @Override
            public void onInputSurfaceTextureAttach(SurfaceTexture surfaceTexture) {
                // Kept so that onResume and the camera switch can restart the preview on the same
                // texture.
                CameraBaseActivity.this.surfaceTexture = surfaceTexture;
                //开启相机
                startCameraPreview(surfaceTexture,false);
            }
        });

        ArResourceLoader.load(getApplicationContext());
    }

    protected void initClickListeners() {
        findViewById(R.id.bdar_titlebar_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is restarted with the new facing, and arInput is told of it.
                useFrontCamera = !useFrontCamera;
                if (arInput != null) {
                    arInput.setFrontCamera(useFrontCamera);
                }
                startCameraPreview(surfaceTexture, true);
            }
        });
        //提示对话框
        findViewById(R.id.im_tipes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog();
            }
        });
    }

    /**
     * Touches go to the controller while it exists. With no controller they are reported as not
     * handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initGlSurfaceView() {
        logAr(" Step 2 initGlSurfaceView");
        surfaceView = findViewById(R.id.surface_view);

        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (arController != null) {
                    return arController.onTouch(surfaceView, event);
                }
                return false;
            }
        });
        // Surface lifecycle drives the AR setup. See surfaceCallback.
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    /**
     * Called when the activity is starting. Do initialization of views.
     *
     * @param savedInstanceState The Bundle that contains the data supplied in onSaveInstanceState(Bundle)
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar statusBarView = ImmersionBar.with(this);
        statusBarView.transparentStatusBar();
        statusBarView.fitsSystemWindows(true);
        statusBarView.init();

        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.transparentStatusBar();
        statusBar.statusBarDarkFont(false);
        statusBar.init();

        // Has to come before the findViewById calls below and in the init methods.
        setContentView(R.layout.activity_base_camera_main);

        findViewById(R.id.im_back).setOnClickListener(v -> finish());
        // Order matters: controller first, then the surface whose callbacks use it, then the click
        // handlers.
        initAr();
        initGlSurfaceView();
        initClickListeners();
    }

    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logAr(" onDestroy");
        // Releases the controller and then the camera helper.
        releaseAr();
    }

    /**
     * Called when the activity goes into the background.
     * Pauses scene and controller if they were not null.
     */
    @Override
    public void onPause() {
        super.onPause();
        logAr(" onPause");
        // Scene is paused before the controller. onResume reverses this order.
        if (arController != null) {
            arController.pauseScene();
            arController.pause();
        }
    }

    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(),
     * for your activity to start interacting with the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The texture is known only after onInputSurfaceTextureAttach has fired, so before that
        // there is nothing to restart.
        if (surfaceTexture != null) {
            startCameraPreview(surfaceTexture, false);
        }
        if (arController != null) {
            arController.resumeScene();
            arController.resume();
        }
    }

    /**
     * Callback of DuMix events.
     */
    private final DuMixCallback arCallback = new DuMixCallback() {
        // Callbacks from the controller passed to arController.setup in surfaceChanged.
        @Override
        public void onCaseCreate(boolean result, String filterName, String error) {
            logAr("onCaseCreate : " + result);
            // Forwards only the result flag to the subclass. The filter name and error are logged
            // nowhere.
            onCaseCreated(result);

        }

        @Override
        public void onCaseDestroy() {
            logAr("onCaseDestroy");
        }

        @Override
        public void onError(DuMixErrorType duMixErrorType, String errorMsg, String errorDetail) {
            logAr("onError : duMixErrorType = " + duMixErrorType + " s :" + errorMsg);
        }

        @Override
        public void onRelease() {
            logAr("onRelease");

        }

        @Override
        public void onSetup(boolean success, DuMixInput input, DuMixOutput output) {
            logAr(" Step 5 onSetup"+success);
            // The filter case is loaded only on a successful setup. If updateFilterCase throws,
            // the error is printed and onArSetupDone is not called.
            if (success) {
                try {
                    //初始化AR模型
                    arController.updateFilterCase(filterInitPath);
                    //初始化AR完成
                    onArSetupDone();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Surface Holder callback, update output surface when created, changed or destroyed.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // Creates the AR output on the first size change and reuses it on later ones.
        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            logAr(" Step 4 onSurfaceChanged");
            try {
                // The first call builds the output and runs setup if the input already exists.
                // surfaceCreated comes before surfaceChanged, so the input normally does.
                if (arOutput == null) {//Activity 刚创建时 AR Output还没有创建
                    arOutput = new DuMixOutput(holder, width, height);
                    if (arInput != null) {
                        arController.setup(arInput, arOutput, arCallback);
                    }
                } else {
                    // Later calls only resize the existing output, so setup runs once per output.
                    arOutput.setOutputWidth(width);
                    arOutput.setOutputHeight(height);
                    arController.changeOutput(arOutput);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            logAr(" Step 3 onSurfaceTextureCreated");
            // The input is created once and kept across surface recreation. Its 1280x720 size
            // matches the camera preview size in startCameraPreview.
            if (arInput == null) {
                arInput = new DuMixInput(new SurfaceTexture(-1), 1280, 720);
                arInput.setFrontCamera(useFrontCamera);
            }
            // Start camera when the view was created.
            startCameraPreview(surfaceTexture,false);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the camera helper is released here. The controller and the AR input and output
            // stay until releaseAr.
            releaseCameraHelper();
        }
    };

    /**
     * Log tag for debugging.
     *
     * @param msg The message to logging.
     */
    protected void logAr(final String msg) {
        // Uses the runtime class name as the tag, so each subclass logs under its own name.
        Log.e(this.getClass().getName(), " ARLog :" + msg);
    }

    /**
     * Set take picture area is visible.
     */
    protected void setTakePictureVisible(boolean visible) {
        View view = findViewById(R.id.take_picture_div);
        // GONE rather than INVISIBLE, so the hidden area frees its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    /**
     * Set tips icon is visible
     * 提示按钮是否可以见
     * @param visible
     */
    protected void setTipsIconVisible(boolean visible){
        View view = findViewById(R.id.im_tipes);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Provide a callback for DefaultParams instance after init.
     *
     * @param params The DefaultParams for AR.
     */
    protected void applyDefaultParams(DefaultParams params) {
        // Default: face, beauty and makeup filters and texture IO are all off. Subclasses override
        // this to turn them on.
        params.setUseFaceFilter(false);
        params.setUseBeautyFilter(false);
        params.setUseMakeupFilter(false);
        params.setUseTextureIO(false);
        params.setFaceAlgoModelPath("file:///android_asset/arresource/faceModels/");
    }

    /**
     * Provide a callback for DuMixController instance after init.
     *
     * @param duMixController The DuMixController for AR.
     */
    protected void onControllerReady(DuMixController duMixController) {

    }

    /**
     * Provide a callback for filter case init done, which means jump to next configuration.
     */
    protected void onArSetupDone() {
    }

    /**
     * Provide a callback for filter init done, which means jump to next configuration.
     */
    protected void onCaseCreated(boolean result) {

    }

    /**
     * Creates the camera helper on first use. The facing is passed as 1 for front and 0 for back,
     * at 1280x720. Only the non-switch path passes the display rotation.
     */
    private void startCameraPreview(SurfaceTexture cameraSurface, boolean switchingCamera) {
        if (null == cameraHelper) {
            cameraHelper = new CameraHelper();
        }
            cameraHelper.stopPreview();
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            if (switchingCamera) {
                cameraHelper.open(useFrontCamera ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK, 1280, 720);
            } else {
                cameraHelper.open(useFrontCamera ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK, 1280, 720, rotation);
            }
            cameraHelper.setPreviewTexture(cameraSurface);
            cameraHelper.startPreview();
    }
}
