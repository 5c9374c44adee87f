// Stand-in for the AR SDK's DuMixStateListener: told which texture the camera should feed.
package com.baidu.ar;

import android.graphics.SurfaceTexture;

public interface DuMixStateListener {
    void onInputSurfaceTextureAttach(SurfaceTexture surfaceTexture);
}
