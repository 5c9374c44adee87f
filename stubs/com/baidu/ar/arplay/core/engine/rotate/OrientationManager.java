// Stand-in for the AR SDK's OrientationManager: turns the device sensor into Orientation changes.
package com.baidu.ar.arplay.core.engine.rotate;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

public class OrientationManager {
    private final List<OrientationListener> listeners = new ArrayList<>();
    private final OrientationEventListener sensorListener;
    private Orientation current = Orientation.PORTRAIT;

    public OrientationManager(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 设备顺时针转 90°，界面需逆时针转 90°（即 270°）
                int nearest = ((orientation + 45) / 90 % 4) * 90;
                Orientation next = Orientation.fromDegree((360 - nearest) % 360);
                if (next != current) {
                    current = next;
                    for (OrientationListener l : listeners) {
                        l.onRotateOrientation(next);
                    }
                }
            }
        };
    }

    public void addOrientationListener(OrientationListener listener) {
        listeners.add(listener);
    }

    public void enable() {
        sensorListener.enable();
    }

    public void destroy() {
        sensorListener.disable();
        listeners.clear();
    }

    public interface OrientationListener {
        void onRotateOrientation(Orientation orientation);
    }
}
