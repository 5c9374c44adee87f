// Stand-in for the AR SDK's DuMixInput: the input texture and its size.
package com.baidu.ar;

import android.graphics.SurfaceTexture;

public class DuMixInput {
    private final SurfaceTexture inputSurface;
    private final int inputWidth;
    private final int inputHeight;

    public DuMixInput(SurfaceTexture surfaceTexture, int width, int height) {
        inputSurface = surfaceTexture;
        inputWidth = width;
        inputHeight = height;
    }

    public SurfaceTexture getInputSurface() {
        return inputSurface;
    }

    public int getInputWidth() {
        return inputWidth;
    }

    public int getInputHeight() {
        return inputHeight;
    }

    public void setFrontCamera(boolean front) {
    }

    public void setInputDegree(int degree) {
    }
}
