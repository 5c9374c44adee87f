// Stand-in for the pull-to-refresh library's material header view.
package com.scwang.smartrefresh.header;

import android.content.Context;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import android.view.View;

public class MaterialHeader extends View implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
    }
}
