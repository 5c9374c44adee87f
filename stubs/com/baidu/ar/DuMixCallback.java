// Stand-in for the AR SDK's DuMixCallback: what the controller reports.
package com.baidu.ar;

public interface DuMixCallback {
    void onSetup(boolean result, DuMixInput input, DuMixOutput output);

    void onCaseCreate(boolean result, String casePath, String errorMsg);

    void onCaseDestroy();

    void onError(DuMixErrorType errorType, String errorMessage, String extra);

    void onRelease();
}
