// Stand-in for the AR GL renderer: draws nothing; makes the input/output textures and reports the surface to its callback.
package android.support.v4.car;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ArRenderer implements GLSurfaceView.Renderer {
    private final ArRenderCallback callback;
    private SurfaceTexture inputTexture;
    private SurfaceTexture outputTexture;

    public ArRenderer(ArRenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        inputTexture = new SurfaceTexture(false);
        outputTexture = new SurfaceTexture(false);
        callback.onSurfaceCreated(inputTexture, outputTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        callback.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public SurfaceTexture getSurfaceTexture() {
        return inputTexture;
    }

    public void setFrontCamera(boolean front) {
    }

    public void release() {
        if (inputTexture != null) {
            inputTexture.release();
            outputTexture.release();
            inputTexture = null;
            outputTexture = null;
        }
    }
}
