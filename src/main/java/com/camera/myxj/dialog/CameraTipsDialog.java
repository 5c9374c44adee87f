/*
 * Shows a title-less tips dialog built from a layout resource, which closes when its close view is
 * tapped.
 */
package com.camera.myxj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.jizhi.camer.jc.R;

/**
 * 拍摄提示对话框
 */
public class CameraTipsDialog extends Dialog {

    public CameraTipsDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_camera_tips);
        findViewById(R.id.tv_tips_close).setOnClickListener(v -> dismiss());
    }
}
