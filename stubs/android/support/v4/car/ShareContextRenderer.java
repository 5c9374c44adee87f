// Stand-in for the AR SDK's shared-context GL renderer: draws nothing; builds a DuMixSession on surface creation and saves the frame it has.
package android.support.v4.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ShareContextRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private final DuMixSession.Listener listener;
    private final Callback callback;
    private final boolean imageInput;
    private final String inputPath;
    private int inputWidth = 1280;
    private int inputHeight = 720;
    private SurfaceTexture rawTexture;
    private SurfaceTexture outputTexture;
    private DuMixOutput output;
    private DuMixSession session;

    public ShareContextRenderer(Context context, Bundle extras, DuMixSession.Listener listener, Callback callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
        imageInput = extras.getInt("input_type", 3) == 2;
        inputPath = extras.getString("input_path");
    }

    public void setInputSize(int width, int height, int rotation) {
        inputWidth = width;
        inputHeight = height;
    }

    public SurfaceTexture getSurfaceTexture() {
        return rawTexture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 图片输入没有相机纹理
        rawTexture = imageInput ? null : new SurfaceTexture(false);
        outputTexture = new SurfaceTexture(false);
        output = new DuMixOutput(outputTexture, inputWidth, inputHeight);
        session = new DuMixSession(context, new DuMixInput(rawTexture, inputWidth, inputHeight), output, listener);
        callback.onSurfaceCreated(session, rawTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 宽高比不符时等视图调整后的下一次回调
        if (callback.onSurfaceChanged(width, height) && output != null) {
            output.setOutputWidth(width);
            output.setOutputHeight(height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void saveFrame(Runnable done) {
        Bitmap frame = imageInput ? BitmapFactory.decodeFile(inputPath) : null;
        if (frame == null) {
            frame = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "ar_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ArLog.e("ShareContextRenderer", "saveFrame: " + e);
        }
        frame.recycle();
        done.run();
    }

    public void release() {
        if (session != null) {
            session.release();
            session = null;
        }
        if (outputTexture != null) {
            outputTexture.release();
            outputTexture = null;
        }
        if (rawTexture != null) {
            rawTexture.release();
            rawTexture = null;
        }
    }

    public interface Callback {
        void onSurfaceCreated(DuMixSession session, SurfaceTexture rawTexture);

        boolean onSurfaceChanged(int width, int height);
    }
}
