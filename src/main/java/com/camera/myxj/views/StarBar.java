/*
 * Draws five stars side by side, grey underneath and amber on top. The amber layer is clipped to
 * the score's width, so a fractional score lights part of a star.
 */
package com.camera.myxj.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五角星评分条：点亮 starMark 颗星（0~5）
 */
public class StarBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private boolean integerMark;
    private float starMark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true 时分数取整到整颗星 */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float mark) {
        // Rounding happens only if the flag was already set, so setIntegerMark must come before
        // this call; 3.6 becomes 4, and 7 is clamped to 5.
        starMark = Math.max(0f, Math.min(5f, integerMark ? Math.round(mark) : mark));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star size fits five stars across and the full height: width 200 and height 40 give
        // 40.
        float s = Math.min(getHeight(), getWidth() / 5f);
        star.reset();
        for (int i = 0; i < 10; i++) {
            // The ten points alternate between outer radius 0.5s and inner radius 0.2s, starting
            // at the top.
            double r = (i % 2 == 0 ? 0.5 : 0.2) * s, a = Math.PI * i / 5 - Math.PI / 2;
            float x = (float) (s / 2 + r * Math.cos(a)), y = (float) (s / 2 + r * Math.sin(a));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        // 先画 5 颗灰星，再在分数宽度内画亮星
        for (int pass = 0; pass < 2; pass++) {
            canvas.save();
            if (pass == 1) {
                // A mark of 3.5 with size 40 clips at 140 pixels, lighting three stars and half of
                // the fourth.
                canvas.clipRect(0, 0, starMark * s, s);
            }
            paint.setColor(pass == 0 ? 0xFFDDDDDD : 0xFFFFB300);
            for (int i = 0; i < 5; i++) {
                canvas.drawPath(star, paint);
                canvas.translate(s, 0);
            }
            canvas.restore();
        }
    }
}
