// Stand-in for the AR SDK's DuMixController: no rendering; keeps its input, output, filters and case, and reports through its callers' callbacks.
package com.baidu.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ar.filter.FilterParam;
import com.baidu.ar.photo.PhotoCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DuMixController {
    private DuMixStateListener stateListener;
    private DuMixInput input;
    private DuMixOutput output;
    private DuMixCallback callback;
    private String casePath;
    private final Map<FilterParam, Object> filters = new HashMap<>();

    public static DuMixController getInstance(Context context, DefaultParams params) {
        return new DuMixController();
    }

    public void setStateListener(DuMixStateListener listener) {
        stateListener = listener;
    }

    public void setDefinedLuaListener(DefinedLuaListener listener) {
    }

    public void setOrientation(int degree) {
    }

    public void setMdlModelPath(String path) {
    }

    public void setup(DuMixInput input, DuMixOutput output, DuMixCallback callback) {
        this.input = input;
        this.output = output;
        this.callback = callback;
        if (stateListener != null) {
            stateListener.onInputSurfaceTextureAttach(input.getInputSurface());
        }
        callback.onSetup(true, input, output);
    }

    public void changeOutput(DuMixOutput output) {
        this.output = output;
    }

    public void changeOutputSize(int width, int height) {
        output.setOutputWidth(width);
        output.setOutputHeight(height);
    }

    public void updateFilterCase(String path) {
        casePath = path;
        if (callback != null) {
            callback.onCaseCreate(true, path, null);
        }
    }

    public void updateFilter(FilterParam param, float value) {
        filters.put(param, value);
    }

    public void updateFilter(FilterParam param, String value) {
        filters.put(param, value);
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void pauseScene() {
    }

    public void resumeScene() {
    }

    public void release() {
        if (callback != null) {
            callback.onRelease();
        }
    }

    public void takePicture(String path, PhotoCallback photoCallback) {
        int w = output != null ? output.getOutputWidth() : input != null ? input.getInputWidth() : 1280;
        int h = output != null ? output.getOutputHeight() : input != null ? input.getInputHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // No camera frames reach the stand-in: the picture is a plain gradient of the output size.
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, h, Color.LTGRAY, Color.DKGRAY, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawPaint(paint);
        File file = new File(path);
        file.getParentFile().mkdirs();
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ok = false;
        }
        bitmap.recycle();
        photoCallback.onPictureTake(ok, path);
    }
}
