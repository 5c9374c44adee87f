// Stand-in for the AR SDK's DuMixOutput: the output surface and its size.
package com.baidu.ar;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public class DuMixOutput {
    private final Object outputSurface;
    private int outputWidth;
    private int outputHeight;

    public DuMixOutput(SurfaceHolder holder, int width, int height) {
        outputSurface = holder;
        outputWidth = width;
        outputHeight = height;
    }

    public DuMixOutput(SurfaceTexture texture, int width, int height) {
        outputSurface = texture;
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int width) {
        outputWidth = width;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int height) {
        outputHeight = height;
    }
}
