package com.camera.myxj.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen base: sets the layout from getLayoutId, then calls the hooks in the order views,
 * listeners, data, loadData.
 */
public abstract class BaseActivity extends com.mirenor.mclibrary.basic.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isFullScreen()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (isImmersive()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(getLayoutId());
        initViews();
        initListeners();
        initData();
        loadData();
    }

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public abstract void onDataResult(Object result, boolean isSuccess, int resultCode);

    public void clickBack(View view) {
        finish();
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Overrides Activity's flag of the same name, so a screen opts in to the immersive layout here.
     */
    @Override
    public boolean isImmersive() {
        return false;
    }

    protected void showLoading() {
        if (loadingDialog != null && !isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        dismissLoadingDialog();
    }
}
