// Stand-in for the AR SDK's DefinedLuaListener: requests a scene script makes of the app.
package com.baidu.ar;

import java.util.HashMap;

public interface DefinedLuaListener {
    void onOpenUrl(String url, int type, HashMap<String, Object> params);

    void onRequireSwitchCamera(int cameraType);
}
