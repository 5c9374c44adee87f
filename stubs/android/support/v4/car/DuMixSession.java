// Stand-in for the AR SDK's shared-context session: owns a DuMixController and reports its events to a Listener.
package android.support.v4.car;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ar.DefaultParams;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixController;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;

public class DuMixSession implements DuMixCallback {
    private final DuMixController controller;
    private final DuMixInput input;
    private final DuMixOutput output;
    private final Listener listener;

    public DuMixSession(Context context, DuMixInput input, DuMixOutput output, Listener listener) {
        DefaultParams params = new DefaultParams();
        params.setUseTextureIO(true);
        controller = DuMixController.getInstance(context, params);
        this.input = input;
        this.output = output;
        this.listener = listener;
    }

    public DuMixController getController() {
        return controller;
    }

    public void start() {
        controller.setup(input, output, this);
    }

    public void pause() {
        controller.pause();
    }

    public void resume() {
        controller.resume();
    }

    public void release() {
        controller.release();
    }

    public boolean onTouch(View view, MotionEvent event) {
        return controller.onTouch(view, event);
    }

    @Override
    public void onSetup(boolean result, DuMixInput input, DuMixOutput output) {
        listener.onSetup(result);
    }

    @Override
    public void onCaseCreate(boolean result, String casePath, String errorMsg) {
        listener.onCaseCreate(result);
    }

    @Override
    public void onCaseDestroy() {
        listener.onCaseDestroy();
    }

    @Override
    public void onError(DuMixErrorType errorType, String errorMessage, String extra) {
        listener.onError(errorType.ordinal(), errorMessage, extra);
    }

    @Override
    public void onRelease() {
        listener.onRelease();
    }

    public interface Listener {
        void onCaseCreate(boolean success);

        void onSetup(boolean result);

        void onRelease();

        void onError(int errorType, String errorMessage, String extra);

        void onCaseDestroy();
    }
}
