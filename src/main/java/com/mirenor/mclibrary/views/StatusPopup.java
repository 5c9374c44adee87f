/*
 * Builds a small title-less dialog holding one centered text view, and hides it by itself shortly
 * after it is shown.
 */
package com.mirenor.mclibrary.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 状态提示弹窗，type 3: 点击过快
 */
public class StatusPopup {

    private final Dialog dialog;

    public StatusPopup(Activity activity, int type) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(activity);
        // Converts 16 dp to pixels: density 2 gives 32.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF333333);
        // Types other than 3 show an empty text.
        textView.setText(type == 3 ? "操作太频繁，请稍后再试" : "");
        dialog.setContentView(textView);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        dialog.show();
        // Closes itself after 1500 ms; dismiss checks isShowing, so a manual dismiss beforehand
        // does no harm.
        dialog.getWindow().getDecorView().postDelayed(this::dismiss, 1500);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
