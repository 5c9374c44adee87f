/*
 * Provides the two ArCamera sources. CameraInput wraps a Camera opened through CameraHelper and
 * turns the display rotation into a frame rotation. ImageInput opens nothing and reports the size
 * and EXIF rotation read from the image file. create picks ImageInput only for type 2.
 */
package android.support.v4.car;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * type 2 为图片输入（不打开相机），其他为相机输入
 */
public class ArCameraFactory {

    public static ArCamera create(int type, String path) {
        return type == 2 ? new ImageInput(path) : new CameraInput();
    }

    static class CameraInput implements ArCamera {
        private Camera camera;
        /**
         * Kept so that a callback set before open is attached to the camera opened later.
         */
        private Camera.ErrorCallback errorCallback;
        /**
         * These defaults are reported by getPreviewSize until a camera opens, after which they
         * hold the size the camera actually chose.
         */
        private int previewWidth = 1280;
        private int previewHeight = 720;
        private int rotation;

        @Override
        public void open(int facing, int width, int height) {
            openWithRotation(facing, width, height, 0);
        }

        // rotation 为 Surface.ROTATION_*
        @Override
        public void openWithRotation(int facing, int width, int height, int rotation) {
            // Releases any camera already held, so reopening never leaks the previous one.
            release();
            Camera.CameraInfo info = new Camera.CameraInfo();
            camera = CameraHelper.open(facing, width, height, info);
            if (camera == null) {
                ArLog.e("ArCamera", "no camera facing " + facing);
                // On failure camera stays null, so the camera-control methods become no-ops and
                // size and rotation keep their previous values.
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            int degrees = rotation * 90;
            // Front cameras add the display angle and back cameras subtract it. A back sensor at
            // 90 with rotation 3 (270 degrees) gives (90-270+360)%360 = 180. A front sensor at 270
            // with rotation 1 gives (270+90)%360 = 0.
            this.rotation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            if (errorCallback != null) {
                camera.setErrorCallback(errorCallback);
            }
        }

        @Override
        public void setPreviewTexture(SurfaceTexture texture) {
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException e) {
                ArLog.e("ArCamera", "setPreviewTexture: " + e);
            }
        }

        @Override
        public void setErrorCallback(Camera.ErrorCallback callback) {
            errorCallback = callback;
            if (camera != null) {
                camera.setErrorCallback(callback);
            }
        }

        @Override
        public void startPreview() {
            if (camera != null) {
                camera.startPreview();
            }
        }

        @Override
        public void stopPreview() {
            if (camera != null) {
                camera.stopPreview();
            }
        }

        @Override
        public void release() {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

        @Override
        public void getPreviewSize(int[] size) {
            size[0] = previewWidth;
            size[1] = previewHeight;
        }

        @Override
        public int getRotation() {
            return rotation;
        }
    }

    // 图片输入：没有相机，尺寸和方向来自图片
    static class ImageInput implements ArCamera {
        private final String path;

        ImageInput(String path) {
            this.path = path;
        }

        @Override
        public void open(int facing, int width, int height) {
        }

        @Override
        public void openWithRotation(int facing, int width, int height, int rotation) {
        }

        @Override
        public void setPreviewTexture(SurfaceTexture texture) {
        }

        @Override
        public void setErrorCallback(Camera.ErrorCallback callback) {
        }

        @Override
        public void startPreview() {
        }

        @Override
        public void stopPreview() {
        }

        @Override
        public void release() {
        }

        @Override
        public void getPreviewSize(int[] size) {
            int[] res = PictureUtils.getImageSize(path);
            // An unreadable image leaves the caller's array untouched.
            if (res != null) {
                size[0] = res[0];
                size[1] = res[1];
            }
        }

        @Override
        public int getRotation() {
            // The rotation comes from the image's EXIF orientation tag.
            return PictureUtils.getRotationDegree(path);
        }
    }
}
