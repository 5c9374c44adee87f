// Stand-in for the status bar library: applies the chosen status bar settings to the window itself.
package android.support.v4.car;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class mz {

    private final Activity activity;
    private boolean transparent;
    private boolean fitsSystemWindows;
    private boolean darkFont;

    private mz(Activity activity) {
        this.activity = activity;
    }

    public static mz b(Activity activity) {
        return new mz(activity);
    }

    /** 透明状态栏 */
    public mz q() {
        transparent = true;
        return this;
    }

    public mz b(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** 状态栏深色字体 */
    public mz c(boolean dark) {
        darkFont = dark;
        return this;
    }

    public void l() {
        Window window = activity.getWindow();
        if (transparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        decor.findViewById(android.R.id.content).setFitsSystemWindows(fitsSystemWindows);
    }
}
