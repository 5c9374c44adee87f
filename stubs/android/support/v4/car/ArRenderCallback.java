// Stand-in for the AR SDK sample renderer's callback: what ArRenderer reports from its GL thread.
package android.support.v4.car;

import android.graphics.SurfaceTexture;

public interface ArRenderCallback {
    void onSurfaceCreated(SurfaceTexture inputTexture, SurfaceTexture outputTexture);

    void onSurfaceChanged(int width, int height);
}
