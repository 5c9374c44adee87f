/*
 * Base activity that, on create, builds two loading dialogs, locks the screen to portrait except
 * on API 26, optionally sets up a transparent status bar, and adds itself to ActivityStack.
 * onDestroy undoes this: it dismisses the dialogs, removes the activity from the stack and
 * unregisters it from EventBus if it was registered. Subclasses adjust setup through
 * shouldInitStatusBar and isLightStatusBar. onPermissionGranted or onPermissionDenied fire only
 * for request code 100. Any exception during setup finishes the activity.
 */
package com.mirenor.mclibrary.basic;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.mirenor.mclibrary.app.ActivityStack;
import com.mirenor.mclibrary.dialog.ComposeLoadingDialog;
import com.mirenor.mclibrary.dialog.LoadingDialog;
import com.mirenor.mclibrary.views.MessageToast;
import com.mirenor.mclibrary.views.StatusPopup;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;
    public ComposeLoadingDialog composeLoadingDialog;
    /**
     * Static, so the timestamp is shared by every activity: a click in one screen within 500 ms of
     * a click in another also counts as rapid.
     */
    private static long lastClickTime;
    private MessageToast toast;
    private StatusPopup loadingPopup;

    /**
     * Clicks at 1000 ms and 1400 ms differ by 400, which is under 500, so the second is rapid and
     * shows popup type 3. The timestamp updates even on rapid clicks, so taps every 300 ms stay
     * rapid.
     */
    public boolean checkRapidClick() {
        long time = System.currentTimeMillis();
        boolean isRapidClick = (time - lastClickTime) < 500;
        lastClickTime = time;
        if (isRapidClick) {
            showPopup(3);
        }
        return isRapidClick;
    }

    /**
     * Returns true at the first denied permission; null input, or a device below API 23, always
     * gives false.
     */
    protected boolean hasMissingPermission(String[] permissions) {
        if (permissions != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The default false makes statusBarDarkFont(false) in initStatusBar; subclasses override it to
     * get dark status bar text.
     */
    protected boolean isLightStatusBar() {
        return false;
    }

    private void initStatusBar() {
        // Two ImmersionBar passes: the first sets transparency and fitsSystemWindows, the second
        // sets transparency and the font shade from isLightStatusBar.
        ImmersionBar statusBarView = ImmersionBar.with(this);
        statusBarView.transparentStatusBar();
        statusBarView.fitsSystemWindows(true);
        statusBarView.init();
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.transparentStatusBar();
        statusBar.statusBarDarkFont(isLightStatusBar());
        statusBar.init();
    }

    /**
     * 显示加载中dialog
     **/
    protected void showComposeLoadingDialog() {
        try {
            // Skips showing while the activity is finishing or the dialog is already up; any
            // exception is only logged.
            if (composeLoadingDialog != null && !isFinishing() && !composeLoadingDialog.isShowing()) {
                composeLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void dismissComposeLoadingDialog() {
        try {
            if (composeLoadingDialog != null && composeLoadingDialog.isShowing()) {
                composeLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean shouldInitStatusBar() {
        return true;
    }

    protected final void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        // Null or empty messages are ignored, and the previous toast is cancelled so a new message
        // replaces it instead of queuing.
        if (!TextUtils.isEmpty(message)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = MessageToast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    /**
     * 权限授予
     */
    protected void onPermissionGranted() {
    }

    /**
     * 权限拒绝授予
     */
    protected void onPermissionDenied() {
    }

    public void showPopup(int type) {
        // Only one popup is kept at a time; the old one is dismissed before a new one of the given
        // type is shown.
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
        loadingPopup = new StatusPopup(this, type);
        loadingPopup.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (composeLoadingDialog == null) {
                composeLoadingDialog = new ComposeLoadingDialog(this);
            }
            // Portrait is locked on every version except API 26 exactly.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (shouldInitStatusBar()) {
                initStatusBar();
            }
            // Protected so a subclass can override registration with ActivityStack; onDestroy
            // still calls removeActivity.
            registerActivity();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // For code 100, the result counts as granted unless an entry is denied, so an
                // empty grantResults array calls onPermissionGranted.
                boolean isGrant = true;
                for (int grant : grantResults) {
                    if (grant == PackageManager.PERMISSION_DENIED) {
                        isGrant = false;
                        break;
                    }
                }
                if (isGrant) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
                break;
            }
            default:
                break;
        }
    }

    protected void registerActivity() {
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy, while the window still exists.
        dismissLoadingDialog();
        dismissComposeLoadingDialog();
        ActivityStack.getInstance().removeActivity(this);
        // Subclasses may register with EventBus themselves; the check lets those that never
        // registered pass through.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
