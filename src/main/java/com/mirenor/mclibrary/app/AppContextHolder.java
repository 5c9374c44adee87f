/*
 * Static holder for the Application, filled by App.onCreate; getContext throws a
 * NullPointerException if called before setApplication.
 */
package com.mirenor.mclibrary.app;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {

    private static Application application;

    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static Application getApplication(){
        return application;
    }
}
