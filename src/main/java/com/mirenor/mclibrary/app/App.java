/*
 * Sets up the process on start. It stores itself in AppContextHolder, creates a "hongbao"
 * directory on mounted external storage, and registers default header and footer factories for
 * SmartRefreshLayout. It then runs AppInitHelper.init. The holder is filled before any of the
 * other steps run.
 */
package com.mirenor.mclibrary.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.mirenor.mclibrary.R;
import com.mirenor.mclibrary.utils.AppInitHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.io.File;

@SuppressLint("StaticFieldLeak")
public class App extends Application {

    private void createAppDirectory() {
        // Only when external storage is mounted; otherwise nothing is created, and the mkdirs
        // result is ignored either way.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDirectory + "/hongbao");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    private void initSmartRefresh() {
        //配置SmartRefreshLayout
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Each time a header is built, it also sets that layout's primary colours and
                // shifts the header inset by -10.
                layout.setPrimaryColorsId(R.color.color_999999, R.color.color_333333);
                layout.setHeaderInsetStart(-10f);
                return new MaterialHeader(context);
            }
        });
        //设置 Footer 为 经典样式
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(context);
                footer.setSpinnerStyle(SpinnerStyle.Translate);
                // This assigns a static field, so the empty text applies to every ClassicsFooter,
                // and it is set again on each footer creation.
                ClassicsFooter.REFRESH_FOOTER_NOTHING = "";
                // The footer's finish animation is shortened to 100 milliseconds.
                footer.setFinishDuration(100);
                return footer;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The holder is set first so that AppContextHolder.getContext returns a context for the
        // steps that follow.
        AppContextHolder.setApplication(this);
        createAppDirectory();
        initSmartRefresh();
        AppInitHelper.init(this);
    }

}
