// Stand-in for the pull-to-refresh library's classic footer: keeps its style, text and duration.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.v4.car.k40;
import android.support.v4.car.s40;
import android.widget.TextView;

public class ClassicsFooter extends TextView implements k40 {

    /** 没有更多数据时的文字 */
    public static String r = "没有更多数据了";
    private s40 spinnerStyle = s40.Translate;
    private int finishDuration;

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter a(s40 style) {
        spinnerStyle = style;
        return this;
    }

    public ClassicsFooter b(int duration) {
        finishDuration = duration;
        return this;
    }
}
