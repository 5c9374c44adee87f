/*
 * Button overlay for the AR screen that forwards each button click to one OnPromptListener as an
 * integer type. The visibility of the save and switch-camera buttons follows the share-context and
 * image-input flags. The controller and renderer references are held until onBackPressed clears
 * them.
 */
package com.camera.myxj.ar.view;

import android.content.Context;
import android.support.v4.car.ArRenderer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.ar.DuMixController;
import com.jizhi.camer.jc.R;

/**
 * AR 界面的操作按钮：1 切换相机，2 关闭，3 保存（仅共享上下文模式），4 选择图片
 */
public class PromptView extends FrameLayout {

    public interface OnPromptListener {
        void onPrompt(int type);
    }

    private OnPromptListener listener;
    private DuMixController controller;
    private ArRenderer renderer;
    private boolean shareContextMode;
    private boolean imageInput;
    private boolean paused;
    private boolean caseCreated;
    private final ViewGroup buttons;
    private final View switchCamera;
    private final View save;

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view must come before the findViewById calls, which search its
        // children.
        inflate(context, R.layout.view_prompt, this);
        buttons = findViewById(R.id.bdar_prompt_buttons);
        switchCamera = bind(R.id.bdar_prompt_switch_camera, 1);
        bind(R.id.bdar_prompt_close, 2);
        save = bind(R.id.bdar_prompt_save, 3);
        bind(R.id.bdar_prompt_pick_image, 4);
    }

    /**
     * Returns the view so that buttons whose visibility changes can be kept; clicks are ignored
     * while no listener is set.
     */
    private View bind(int id, int type) {
        View view = findViewById(id);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrompt(type);
            }
        });
        return view;
    }

    public void setOnPromptListener(OnPromptListener listener) {
        this.listener = listener;
    }

    public void bindController(DuMixController controller, boolean imageInput) {
        this.controller = controller;
        // Goes through setImageInput so the switch-camera button updates for the new source.
        setImageInput(imageInput);
    }

    public void setDuMixRender(ArRenderer renderer) {
        this.renderer = renderer;
    }

    // 按钮随设备方向旋转
    public void setRotateOrientation(int degree) {
        // Rotates each button on its own, so the container's layout stays fixed and the icons turn
        // in place.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setRotation(degree);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void onBackPressed() {
        // Clears both references; nothing else in this view reads the controller or renderer
        // afterwards.
        controller = null;
        renderer = null;
    }

    public void onCaseCreated() {
        caseCreated = true;
    }

    public void setShareContextMode(boolean shareContextMode) {
        this.shareContextMode = shareContextMode;
        save.setVisibility(shareContextMode ? VISIBLE : GONE);
        // Visibility is recomputed from both flags, so calling setImageInput and
        // setShareContextMode in either order gives the same result.
        updateSwitchCamera();
    }

    public void setImageInput(boolean imageInput) {
        this.imageInput = imageInput;
        updateSwitchCamera();
    }

    // 共享上下文模式和图片输入都没有可切换的相机
    private void updateSwitchCamera() {
        switchCamera.setVisibility(shareContextMode || imageInput ? GONE : VISIBLE);
    }
}
