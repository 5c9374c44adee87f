// Stand-in for the ad SDK: keeps its configuration and shows no ads.
package com.china.ad;

import android.content.Context;

import com.event.exception.InitException;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    private boolean preInitialized;
    private Config config;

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
        this.config = config;
    }

    public static class Config {
        private boolean debug;
        private String appKey;
        private String splashActivity;

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setSplashActivity(String splashActivity) {
            this.splashActivity = splashActivity;
        }
    }
}
