package com.mirenor.mclibrary.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.v4.car.g40;
import android.support.v4.car.i40;
import android.support.v4.car.k40;
import android.support.v4.car.l40;
import android.support.v4.car.o40;
import android.support.v4.car.s40;

import com.mirenor.mclibrary.R;
import com.mirenor.mclibrary.utils.AppInitHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.io.File;

@SuppressLint("StaticFieldLeak")
public class App extends Application {

    private void createAppDirectory() {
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
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new i40() {
            @Override
            public l40 a(Context context, o40 layout) {
                layout.a(R.color.color_999999, R.color.color_333333);
                layout.a(-10f);
                return new MaterialHeader(context);
            }
        });
        //设置 Footer 为 经典样式
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new g40() {
            @Override
            public k40 a(Context context, o40 layout) {
                ClassicsFooter footer = new ClassicsFooter(context);
                footer.a(s40.Translate);
                ClassicsFooter.r = "";
                footer.b(100);
                return footer;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setApplication(this);
        createAppDirectory();
        initSmartRefresh();
        AppInitHelper.init(this);
    }

}
