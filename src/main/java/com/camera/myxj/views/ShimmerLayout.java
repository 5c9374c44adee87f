/*
 * Draws a moving white highlight over its children while an endless animator runs. The update
 * listener stores progress and invalidates, and dispatchDraw paints a gradient band at a position
 * derived from that progress after the children are drawn. Hiding or detaching the layout cancels
 * and drops the animator, so startShimmerAnimation must be called again to resume.
 */
package com.camera.myxj.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 闪光布局：开始后一道斜向的亮光从左到右扫过子视图
 */
public class ShimmerLayout extends FrameLayout {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float progress;

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmerAnimation() {
        // Repeated starts are ignored while an animator exists.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator == null || getWidth() == 0) {
            return;
        }
        // The band center moves from -0.5w to 1.5w in each cycle, so it crosses the visible width
        // only between progress 0.25 and 0.75 and is off-screen for the rest.
        float w = getWidth(), x = (progress * 2 - 0.5f) * w;
        // The gradient ends at a quarter of the height, which tilts the band; CLAMP keeps
        // everything outside the band transparent.
        paint.setShader(new LinearGradient(x - w / 4, 0, x + w / 4, getHeight() / 4f,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, getHeight(), paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            stopShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }
}
