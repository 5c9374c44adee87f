/*
 * AR screen that renders either a picked image or a back-camera feed through a
 * ShareContextRenderer built from the launching Intent's extras. When the renderer reports its
 * surface, it hands over a DuMixSession. The session is started, bound to the prompt view, and
 * given its beauty and colour filters once setup succeeds. Each surface size is checked against
 * the input aspect ratio, and the GL view is shrunk and centred when they differ. onCreate
 * finishes DuMixARActivity, and the back button starts a new one after releasing the renderer.
 */
package com.camera.myxj.ar.camera2;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera.CameraInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.car.ArLog;
import android.support.v4.car.DuMixSession;
import android.support.v4.car.ShareContextRenderer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.ar.DuMixController;
import com.baidu.ar.filter.FilterParam;
import com.camera.myxj.ar.view.PromptView;
import com.mirenor.mclibrary.app.ActivityStack;
import com.mirenor.mclibrary.basic.ArResourcePaths;
import com.jizhi.camer.jc.R;

public class ShareContextARActivity extends BaseARActivity implements ShareContextRenderer.Callback, SurfaceTexture.OnFrameAvailableListener {

    private ShareContextRenderer renderer;
    /**
     * Assigned only in onSurfaceCreated; until then it is null, which the lifecycle and touch code
     * check for.
     */
    private DuMixSession session;

    private boolean wasPaused = false;

    private DuMixSession.Listener setupListener = new DuMixSession.Listener() {

        @Override
        public void onCaseCreate(boolean success) {

        }

        @Override
        public void onSetup(boolean result) {
            ArLog.i("ShareContextARActivity", "onSetup: result " + result);
            DuMixController controller = session.getController();
            // Runs only when setup succeeded and the session has a controller. Applies the filter
            // case, then the default face case, then the skin LUT at half intensity, and contrast
            // 1.2.
            if (!result || controller == null) {
                return;
            }
            controller.updateFilterCase(ArResourcePaths.arFilterInitPath);
            controller.updateFilterCase(ArResourcePaths.beautyDefaultFacePath);
            controller.updateFilter(FilterParam.LutFilter.lutFile, ArResourcePaths.beautySkinPath);
            controller.updateFilter(FilterParam.LutFilter.lutIntensity, 0.5f);
            controller.updateFilter(FilterParam.TuneColorFilter.contrast, 1.2f);
        }

        @Override
        public void onRelease() {
            ArLog.d("ShareContextARActivity", "DuMixController onRelease");
        }

        @Override
        public void onError(int errorType, String errorMessage, String extra) {
            ArLog.d("ShareContextARActivity", "errorMessage = " + errorMessage + " extra = " + extra);

        }

        @Override
        public void onCaseDestroy() {

        }
    };

    /**
     * Only stops the preview; startCameraWithTexture then reopens through the same camera object.
     */
    private void pauseCamera() {
        if (arCamera != null) {
            arCamera.stopPreview();
        }
    }

    private void saveAndNotify() {
        // The toast is posted to the UI thread from the save callback.
        renderer.saveFrame(() -> runOnUiThread(() -> showToast("保存成功")));
    }

    /**
     * Compares surface and input aspect ratios within 0.01, swapping the screen sides when the
     * input is rotated 90 or 270. Example: input 1280x720 (1.778) on a 1080x1920 surface at
     * rotation 90 gives 1920/1080 = 1.778, a match. On a mismatch the view is resized on the UI
     * thread and false is returned.
     */
    private boolean isAspectMatched(int screenWidth, int screenHeight) {
        boolean result;
        if (inputRotation == 90 || inputRotation == 270) {
            result = (Math.abs(screenHeight * 1.0f / screenWidth - inputWidth * 1.0f / inputHeight) < 0.01);
        } else {
            result = (Math.abs(screenWidth * 1.0f / screenHeight - inputWidth * 1.0f / inputHeight) < 0.01);
        }
        if (!result) {
            runOnUiThread(() -> adjustPreviewSize(screenWidth, screenHeight));
        }
        return result;
    }

    private void adjustPreviewSize(int screenWidth, int screenHeight) {
        View mPreviewView = null;
        // A GL view that is GONE is left untouched.
        if (glSurfaceView.getVisibility() != View.GONE) {
            mPreviewView = glSurfaceView;
        }

        int w = inputWidth;
        int h = inputHeight;
        if (inputRotation == 90 || inputRotation == 270) {
            w = inputHeight;
            h = inputWidth;
        }

        // 按输入宽高比缩放预览区域
        int previewViewW = screenWidth;
        int previewViewH = screenHeight;
        // Landscape input, or input relatively wider than the screen, keeps full width and scales
        // the height; otherwise it keeps full height and scales the width. Example: 720x1280 on a
        // 1080x2340 screen gives 0.5625 > 0.4615, so the height becomes 1280*1080/720 = 1920.
        if (w > h) {
            previewViewH = (int) (h * screenWidth * 1.0f / w);
        } else if (w * 1.0f / h > screenWidth * 1.0f / screenHeight) {
            previewViewH = (int) (h * screenWidth * 1.0f / w);
        } else {
            previewViewW = (int) (w * screenHeight * 1.0f / h);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(previewViewW, previewViewH);
        params.gravity = Gravity.CENTER;
        if (mPreviewView != null) {
            mPreviewView.setLayoutParams(params);
        }
    }

    private void onPromptAction(int type) {
        // 2 goes back to the camera screen, 4 opens the gallery, 3 saves the current frame; any
        // other code is ignored.
        switch (type) {
            case 2:
                onBackPressed();
                break;
            case 4:
                openGallery();
                break;
            case 3:
                saveAndNotify();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        glSurfaceView = findViewById(R.id.bdar_gl_surface_view);
        glSurfaceView.setEGLContextClientVersion(2);
        // Asks GLSurfaceView to keep the EGL context across onPause so shared GL state survives a
        // pause.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        renderer = new ShareContextRenderer(this, getIntent().getExtras(), setupListener, this);
        // The input size and rotation come from BaseARActivity.onCreate, which ran before
        // initViews.
        renderer.setInputSize(inputWidth, inputHeight, (int) inputRotation);
        glSurfaceView.setRenderer(renderer);

        promptView = findViewById(R.id.bdar_prompt_view);
        promptView.setShareContextMode(true);
        promptView.setImageInput(isImageInput);
        promptView.setOnPromptListener(new PromptView.OnPromptListener() {
            @Override
            public void onPrompt(int type) {
                onPromptAction(type);
            }
        });

        glSurfaceView.setOnTouchListener((v, event) -> {
            if (session != null) {
                return session.onTouch(v, event);
            }
            return false;
        });
    }

    @Override
    protected void releaseOrientation() {
        super.releaseOrientation();
        if (session != null) {
            session.release();
        }
        releaseCamera();
        finish();
    }

    @Override
    public void onBackPressed() {
        ArLog.d("ShareContextARActivity", "onBackPressed");
        if (renderer != null) {
            // Pauses the GL thread before releasing the renderer, then starts a new
            // DuMixARActivity, since onCreate finished the previous one.
            glSurfaceView.onPause();
            renderer.release();
        }
        startActivity(new Intent(this, DuMixARActivity.class));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_context);
        initViews();
        // Removes any DuMixARActivity from the stack so this screen replaces it.
        ActivityStack.getInstance().finishActivity(DuMixARActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            glSurfaceView.onPause();
            renderer.release();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArLog.d("ShareContextARActivity", "onPause");
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (session != null) {
            session.pause();
        }
        wasPaused = true;
        pauseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArLog.d("ShareContextARActivity", "onResume");
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
        if (session != null) {
            session.resume();
        }
        if (wasPaused) {
            wasPaused = false;
            // Reopens the camera on the renderer's texture after a pause; the first open happens
            // in onSurfaceCreated.
            startCameraWithTexture(renderer.getSurfaceTexture());
        }
    }

    @Override
    public void onSurfaceCreated(DuMixSession session, SurfaceTexture rawTexture) {
        this.session = session;
        ArLog.i("ShareContextARActivity", "onSurfaceCreated ");
        // The session is started before any camera preview begins, and the prompt view is bound on
        // the UI thread.
        session.start();
        // With a null raw texture, neither the frame listener nor the camera is set up here.
        if (rawTexture != null) {
            rawTexture.setOnFrameAvailableListener(this);
            startCameraWithTexture(rawTexture);
        }
        runOnUiThread(() -> promptView.bindController(session.getController(), isImageInput));
    }

    @Override
    public boolean onSurfaceChanged(int width, int height) {
        ArLog.i("ShareContextARActivity", "onSurfaceChanged width = " + width + ", height = " + height);
        // The result goes back to the renderer; false means the view is being resized to the input
        // aspect.
        return isAspectMatched(width, height);
    }

    private void startCameraWithTexture(SurfaceTexture surfaceTexture) {
        pauseCamera();
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        // Opens the back camera here regardless of which facing the previous screen used.
        arCamera.openWithRotation(CameraInfo.CAMERA_FACING_BACK, inputWidth, inputHeight, orientation);
        arCamera.setPreviewTexture(surfaceTexture);
        // Camera errors show a long toast on the UI thread.
        arCamera.setErrorCallback((error, message) -> runOnUiThread(() -> Toast.makeText(getApplicationContext(), "打开失败", Toast.LENGTH_LONG).show()));
        arCamera.startPreview();
    }

    @Override
    protected boolean shouldInitStatusBar() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }
}
