// Stand-in for the pull-to-refresh library's classic footer: a text view holding the no-more-data text; style and duration setters chain.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.v4.car.k40;
import android.support.v4.car.s40;
import android.widget.TextView;

public class ClassicsFooter extends TextView implements k40 {

    /** 没有更多数据时的文字 */
    public static String r = "没有更多数据了";

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter a(s40 style) {
        return this;
    }

    public ClassicsFooter b(int duration) {
        return this;
    }
}
