// Stand-in for the pull-to-refresh library's layout: stores the default header and footer creators.
package com.scwang.smartrefresh.layout;

import android.support.v4.car.g40;
import android.support.v4.car.i40;

public class SmartRefreshLayout {

    static i40 headerCreator;
    static g40 footerCreator;

    public static void setDefaultRefreshHeaderCreator(i40 creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(g40 creator) {
        footerCreator = creator;
    }
}
