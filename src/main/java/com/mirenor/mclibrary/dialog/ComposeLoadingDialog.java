/*
 * Loading dialog variant that shows a fixed composing message.
 */
package com.mirenor.mclibrary.dialog;

import android.content.Context;

/**
 * 合成中对话框
 */
public class ComposeLoadingDialog extends LoadingDialog {

    public ComposeLoadingDialog(Context context) {
        super(context, "正在合成中...");
    }
}
