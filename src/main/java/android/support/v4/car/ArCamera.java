/*
 * Gives the AR code one interface over its input source, so a live camera and a still image are
 * driven the same way. For image input, the camera-control methods do nothing.
 */
package android.support.v4.car;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * AR 输入源：相机或图片
 */
public interface ArCamera {
    void open(int facing, int width, int height);

    /**
     * rotation is a Surface.ROTATION_* index, which the camera implementation multiplies by 90 to
     * get degrees.
     */
    void openWithRotation(int facing, int width, int height, int rotation);

    void setPreviewTexture(SurfaceTexture texture);

    void setErrorCallback(Camera.ErrorCallback callback);

    void startPreview();

    void stopPreview();

    void release();

    // size[0] 宽，size[1] 高
    void getPreviewSize(int[] size);

    int getRotation();
}
