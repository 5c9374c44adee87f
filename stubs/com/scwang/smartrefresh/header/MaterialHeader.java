// Stand-in for the pull-to-refresh library's material header view.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.support.v4.car.l40;
import android.view.View;

public class MaterialHeader extends View implements l40 {

    public MaterialHeader(Context context) {
        super(context);
    }
}
