/*
 * Abstract base activity that gives its subclasses one shared filter-initialisation path under
 * external storage.
 */
package com.camera.myxj.activity.camera;

import android.os.Environment;

import com.mirenor.mclibrary.basic.BaseActivity;

public abstract class AbstractActivity extends BaseActivity {
    protected static final String filterInitPath = Environment.getExternalStorageDirectory().getPath() + "/sdcard/ardata/arFilterInit";
}
