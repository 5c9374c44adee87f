/*
 * Opens the first camera with the requested facing and picks the supported preview size closest to
 * the requested one. It also sets the display orientation for the screen rotation and streams the
 * preview into a SurfaceTexture. ArCameraFactory reuses the static open. The instance holds at
 * most one camera and releases it before each reopen.
 */
package android.support.v4.car;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * 相机帮助类：按朝向打开相机，预览到纹理
 */
public class CameraHelper {

    private Camera camera;

    public void open(int facing, int width, int height) {
        open(facing, width, height, 0);
    }

    /**
     * 打开相机，rotation 为 Surface.ROTATION_*
     */
    public void open(int facing, int width, int height, int rotation) {
        release();
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            camera = open(facing, width, height, info);
            if (camera == null) {
                return;
            }
            int degrees = rotation * 90;
            // Front cameras are mirrored, so their angle is inverted. A front sensor at 270 with
            // rotation 0 gives (360-270)%360 = 90. A back sensor at 90 with rotation 1 gives
            // (90-90+360)%360 = 0.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
        } catch (RuntimeException e) {
            // A RuntimeException from opening or configuring leaves no camera held.
            release();
        }
    }

    /**
     * 打开该朝向的相机（info 填入其信息），预览尺寸取最接近 width x height 的；没有该朝向时返回 null
     */
    static Camera open(int facing, int width, int height, Camera.CameraInfo info) {
        int id = -1;
        // Stops at the first match, leaving info filled for that camera; with no match, info holds
        // the last camera checked.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        if (id < 0) {
            return null;
        }
        Camera camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            // Distance is |dw|+|dh|, and ties keep the earlier size. For a 1280x720 request,
            // 1280x960 scores 240 and beats 1920x1080, which scores 1000.
            if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = s;
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
            camera.setParameters(params);
        }
        return camera;
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null || texture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 开始预览
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    // 停止预览
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    // 释放相机
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
