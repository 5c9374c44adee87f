/*
 * Draws a grey rounded track and a green rounded fill whose width follows the fraction set by
 * setPercent.
 */
package com.mirenor.mclibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条
 */
public class CustomProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private double percent;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(double percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully rounded ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFDDDDDD);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // percent is a fraction of the width: 0.25 on a 400-pixel view fills 100 pixels.
        rect.right = (float) (getWidth() * percent);
        paint.setColor(0xFF4CAF50);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
