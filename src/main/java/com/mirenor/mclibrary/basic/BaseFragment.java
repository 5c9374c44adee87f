/*
 * Base fragment that creates a LoadingDialog from its host activity in onCreate and dismisses it
 * in onDestroy. It also gives subclasses a one-second rapid-click check. Subclasses receive view
 * clicks through onClick.
 */
package com.mirenor.mclibrary.basic;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mirenor.mclibrary.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the click timestamp is shared by every fragment instance.
     */
    private static long lastClickTime;
    private LoadingDialog loadingDialog = null;

    protected void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isRapidClick() {
        long time = System.currentTimeMillis();
        // Taps at 0 ms and 800 ms count as rapid because 800 is under 1000. The timestamp updates
        // on every call, so steady tapping stays rapid.
        boolean isRapidClick = (time - lastClickTime) < 1000;
        lastClickTime = time;
        return isRapidClick;
    }

    protected <T extends View> T findView(int resId, View view) {
        return view.findViewById(resId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (loadingDialog == null) {
                // getActivity is read in onCreate, when the fragment is attached; a failure here
                // leaves the dialog null, which dismissLoadingDialog tolerates.
                loadingDialog = new LoadingDialog(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View view) {
        if (isRapidClick()) {
            // 防止 重复 点击
        }
    }

}
