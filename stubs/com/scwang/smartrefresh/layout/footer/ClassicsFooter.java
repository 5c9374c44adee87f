// Stand-in for the pull-to-refresh library's classic footer: a text view holding the no-more-data text; style and duration setters chain.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import android.widget.TextView;

public class ClassicsFooter extends TextView implements RefreshFooter {

    /** 没有更多数据时的文字 */
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    public ClassicsFooter setFinishDuration(int duration) {
        return this;
    }
}
