/*
 * Sets up process-wide state when the app process starts. attachBaseContext installs MultiDex
 * first, then onCreate gives WebView a per-process data directory and sets the hidden-API warning
 * flag, both in every process. Only the main process pre-initialises the ad manager, wipes stored
 * preferences once, runs ad SDK setup when the stored agreement flag is set, and turns logging
 * off. Failures in the WebView and reflection steps are swallowed, while an InitException from ad
 * setup is rethrown unchecked.
 */
package com.camera.myxj.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.v4.car.EnvConfig;
import android.support.v4.car.SdkInitializer;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.camera.myxj.utils.StartupGate;
import com.china.ad.AdManager;
import com.event.exception.InitException;
import com.mirenor.mclibrary.app.App;
import com.mirenor.mclibrary.utils.LogUtil;
import com.mirenor.mclibrary.utils.SpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends App {

    /**
     * Builds the ad config, initialises AdManager with it, then calls SdkInitializer with a null
     * argument. An InitException from these calls is wrapped in a RuntimeException, so a failure
     * here propagates out of onCreate.
     */
    private void initAdSdk() {
        try {
            AdManager.Config config = new AdManager.Config();
            config.setDebug(false);
            config.setAppKey("YOUR_APP_KEY");
            config.setSplashActivity("com.agg.next.ui.splash.SplashActivity");
            AdManager.getInstance().init(this, config);
            SdkInitializer.getInstance().initialize(null);
        } catch (InitException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by the rest of
        // startup.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the main-process check, so WebView in any secondary process gets its own
        // data directory before it is first used.
        setWebViewProcessSuffix(this);
        disableHiddenApiWarning();

        //只在系统加载那个的线程进行冷启动初始化任务
        if (StartupGate.isMainProcess(getApplicationContext())) {
            AdManager.getInstance().preInit(this);
            // One-time wipe: the first main-process start without the marker clears SpUtils
            // storage and then writes the marker, so later starts skip it. have_agreement is read
            // after this block, so on the start that clears storage it sees the value left after
            // clearing.
            if (!SpUtils.getBoolean("clear_sp_storage", false)) {
                SpUtils.clear();
                SpUtils.putBoolean("clear_sp_storage", true);
            }
            boolean haveAgreement = SpUtils.getBoolean("have_agreement", false);
            // Until the stored agreement flag is true, only preInit has run and initAdSdk
            // is skipped.
            if (haveAgreement) {
                initAdSdk();
            }
            // An exception from switching LogUtils off is ignored so logging setup cannot stop
            // startup.
            try {
                LogUtils.getConfig().setLogSwitch(false);
            } catch (Exception e) {
            }
            LogUtil.debug = false;
            EnvConfig.setEnv(EnvConfig.Env.DEV);
        }
    }

    // 通过反射关闭隐藏 API 的警告提示
    private void disableHiddenApiWarning() {
        try {
            // Gets the current ActivityThread through its static currentActivityThread method and
            // sets its mHiddenApiWarningShown field to true. Any failure, such as the field not
            // existing on this platform, is ignored.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    private void setWebViewProcessSuffix(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 非主进程的 WebView 使用单独的数据目录
                // Application.getProcessName needs API 28, hence the version check. The process
                // whose name equals the package name keeps the default directory.
                String processName = Application.getProcessName();
                String packageName = context.getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
        }
    }
}
