// Stand-in for the AR SDK's DefaultParams: keeps the options the callers set.
package com.baidu.ar;

public class DefaultParams {
    String faceAlgoModelPath;
    String shaderPath;
    boolean useFaceFilter = true;
    boolean useBeautyFilter = true;
    boolean useMakeupFilter = true;
    boolean useTextureIO;
    boolean logEnabled;

    public void setFaceAlgoModelPath(String path) {
        faceAlgoModelPath = path;
    }

    public void set3dShaderPath(String path) {
        shaderPath = path;
    }

    public void setUseFaceFilter(boolean use) {
        useFaceFilter = use;
    }

    public void setUseBeautyFilter(boolean use) {
        useBeautyFilter = use;
    }

    public void setUseMakeupFilter(boolean use) {
        useMakeupFilter = use;
    }

    public void setUseTextureIO(boolean use) {
        useTextureIO = use;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }
}
