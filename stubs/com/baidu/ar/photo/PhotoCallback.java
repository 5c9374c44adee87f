// Stand-in for the AR SDK's PhotoCallback: reports a picture written by takePicture.
package com.baidu.ar.photo;

public interface PhotoCallback {
    void onPictureTake(boolean result, String filePath);
}
