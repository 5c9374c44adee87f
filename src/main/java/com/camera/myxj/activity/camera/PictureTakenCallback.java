/*
 * Receives the result of a photo capture and continues the TakePictureActivity flow on the UI
 * thread. On success it shows the saved file, asks the media scanner to index it, stores the
 * processed path on the activity and calls returnResult. On failure it only shows a toast.
 */
package com.camera.myxj.activity.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.ar.photo.PhotoCallback;
import com.camera.myxj.utils.ImageUtils;
import com.mirenor.mclibrary.utils.ImageLoadUtils;
import com.mirenor.mclibrary.utils.LogUtil;
import com.jizhi.camer.jc.R;

class PictureTakenCallback implements PhotoCallback {
    final TakePictureActivity activity;

    PictureTakenCallback(TakePictureActivity takePictureActivity) {
        activity = takePictureActivity;
    }

    @Override
    public void onPictureTake(final boolean isSuccess, final String filePath) {
        // The views, the toast and the activity's imagePath are only touched inside this Runnable,
        // which runOnUiThread executes on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("拍照地址！", filePath);
                if (!isSuccess) {
                    activity.showToast("拍照失败，请重试");
                    return;
                }
                activity.resultImage.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadWithPlaceholder(activity, filePath, activity.resultImage, R.drawable.icon_default_image);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + filePath)));
                // The processed result replaces filePath, and returnResult and every later step
                // read only this stored value.
                activity.imagePath = ImageUtils.processImage(filePath);

                activity.returnResult();
            }
        });
    }
}
