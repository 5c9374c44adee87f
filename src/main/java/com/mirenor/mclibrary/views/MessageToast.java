/*
 * Thin wrapper that creates a platform Toast and forwards show and cancel to it; instances come
 * only from makeText.
 */
package com.mirenor.mclibrary.views;

import android.content.Context;
import android.widget.Toast;

/**
 * 消息提示
 */
public class MessageToast {

    private final Toast toast;

    private MessageToast(Toast toast) {
        this.toast = toast;
    }

    public static MessageToast makeText(Context context, String text, int duration) {
        return new MessageToast(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
