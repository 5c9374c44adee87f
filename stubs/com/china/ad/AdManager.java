// Stand-in for the ad SDK: checks that preInit ran before init, and shows no ads.
package com.china.ad;

import android.content.Context;

import com.event.exception.InitException;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    private boolean preInitialized;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
        preInitialized = true;
    }

    public void init(Context context, Config config) throws InitException {
        if (!preInitialized) {
            throw new InitException("init before preInit");
        }
    }

    public static class Config {
        public void setDebug(boolean debug) {
        }

        public void setAppKey(String appKey) {
        }

        public void setSplashActivity(String splashActivity) {
        }
    }
}
