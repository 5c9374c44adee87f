// Stand-in for the AR SDK's DefaultParams: takes the options the callers set; the stand-in controller uses none of them.
package com.baidu.ar;

public class DefaultParams {

    public void setFaceAlgoModelPath(String path) {
    }

    public void set3dShaderPath(String path) {
    }

    public void setUseFaceFilter(boolean use) {
    }

    public void setUseBeautyFilter(boolean use) {
    }

    public void setUseMakeupFilter(boolean use) {
    }

    public void setUseTextureIO(boolean use) {
    }

    public void enableLog(boolean enable) {
    }
}
