/*
 * Forwards each known device orientation reported by the sensor listener to the AR controller.
 */
package android.support.v4.car;

import android.content.Context;
import android.view.OrientationEventListener;

import com.baidu.ar.DuMixController;

/**
 * 传感器方向变化交给 AR 控制器
 */
public class ArOrientationListener extends OrientationEventListener {
    private DuMixController controller;

    public ArOrientationListener(Context context, DuMixController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN arrives when the device lies flat and is skipped; after release()
        // the null controller stops all forwarding.
        if (controller != null && orientation != ORIENTATION_UNKNOWN) {
            controller.setOrientation(orientation);
        }
    }

    public void release() {
        controller = null;
    }
}
