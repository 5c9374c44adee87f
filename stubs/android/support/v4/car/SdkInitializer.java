// Stand-in for the ad SDK's initializer: loads nothing.
package android.support.v4.car;

public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Object options) {
    }
}
