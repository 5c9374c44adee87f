// Stand-in for the ad SDK's initializer: records that it ran, loads nothing.
package android.support.v4.car;

public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private boolean initialized;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Object options) {
        initialized = true;
    }
}
