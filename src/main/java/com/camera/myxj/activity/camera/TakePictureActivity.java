/*
 * Shows a camera screen with a swinging background, takes a photo or accepts one from the gallery,
 * and routes it by the cameraType extra. Both sources set imagePath to a processed file and then
 * call returnResult. Type 14 hands that path back to the caller, and every other type goes through
 * processPicked. processPicked either opens a compose page directly or Base64-encodes the file for
 * detectFace. detectFace posts the image for face detection and, by type and the first face's
 * gender, opens the detection page, an age page, or fetches templates for
 * TemplateFusionCameraActivity.
 */
package com.camera.myxj.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.car.ApiCall;
import android.support.v4.car.ApiClient;
import android.support.v4.car.JsonBody;
import android.support.v4.car.PhotoFileName;
import android.support.v4.car.RequestCallback;
import android.support.v4.car.UriUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.camera.myxj.entity.FaceDetailsEntity;
import com.camera.myxj.entity.FaceDetectionEntity;
import com.camera.myxj.entity.TemPlateImgEntity;
import com.camera.myxj.model.BaseModel;
import com.camera.myxj.utils.FileUtils;
import com.camera.myxj.utils.ImageUtils;
import com.mirenor.mclibrary.utils.ActivityUtils;
import com.mirenor.mclibrary.utils.ImageLoadUtils;
import com.mirenor.mclibrary.utils.LogUtil;
import com.jizhi.camer.jc.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 拍摄页面    --  几乎通用
 */
public class TakePictureActivity extends CameraBaseActivity {

    /**
     * Package-private so PictureTakenCallback can show the capture in it; onNoFaceDetected hides
     * it again.
     */
    ImageView resultImage;                  // 拍摄完成页面
    private ImageView backgroundImage;      // 底部背景图片
    private ImageView selectImage;          // 选择图片
    /**
     * Stays -1 when the activity is launched without the extra, which sends the flow into the
     * default branches of processPicked and detectFace.
     */
    private int cameraType;                 // 模板类型
    /**
     * Assigned only in detectFace, before fetchTemplate or the age pages read it.
     */
    private int gender;                     // 性别 ，1 -- 表示男，0--表示女
    private RotateAnimation clockwiseAnimation;            // 顺时针旋转
    private RotateAnimation counterClockwiseAnimation;     // 逆时针旋转
    /**
     * Set by PictureTakenCallback or onActivityResult, then replaced with
     * ImageUtils.processImage's output; returnResult, processPicked and both network callbacks
     * read it.
     */
    String imagePath;

    /**
     * Nulling the fields is what ends the loop, because each end listener checks its partner for
     * null before restarting it.
     */
    private void releaseBackgroundAnimations() {
        if (clockwiseAnimation != null) {
            clockwiseAnimation.reset();
            clockwiseAnimation.cancel();
            clockwiseAnimation = null;
        }

        if (counterClockwiseAnimation != null) {
            counterClockwiseAnimation.reset();
            counterClockwiseAnimation.cancel();
            counterClockwiseAnimation = null;
        }

        if (backgroundImage != null){
            backgroundImage.clearAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTakePictureVisible(true);
        setTipsIconVisible(true);

        selectImage = findViewById(R.id.tv_select_image);
        resultImage = findViewById(R.id.im_show_image);
        backgroundImage = findViewById(R.id.im_take_bg);

        // setupViews starts the animation on backgroundImage, so the views must be looked up
        // first.
        setupViews();
        cameraType = getIntent().getIntExtra("input_camera_type", -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the background loop so no end listener restarts an animation on a destroyed
        // screen.
        releaseBackgroundAnimations();
    }

    private void setupViews() {
        // 底部背景图片
        startAnimations();

        // The picked image comes back through onActivityResult under ImageUtils.REQUEST_GALLERY.
        findViewById(R.id.tv_select_image).setOnClickListener(v -> ImageUtils.openGallery(this));
        findViewById(R.id.im_start_take_picture).setOnClickListener(v -> {
            // This local shadows the field; the field is only set once PictureTakenCallback
            // reports success.
            String imagePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + PhotoFileName.create() + ".jpg";
            LogUtil.d("拍照地址", "imagePath==" + imagePath);
            arController.takePicture(imagePath, new PictureTakenCallback(this));
        });

        ImageUtils.loadSelectImage(this, selectImage);
    }

    /**
     * Type 14 ends here and returns the processed path under file_absolute_path, so
     * launchForResult is its entry point. Any other type continues through processPicked.
     */
    final void returnResult() {
        if (cameraType == 14) {
            Intent intent = new Intent();
            intent.putExtra("file_absolute_path", imagePath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            processPicked();
        }
    }

    /**
     * The encodedImage parameter carries the Base64 string from processPicked and is what gets
     * uploaded. The field TakePictureActivity.this.imagePath is the file path passed on to the
     * next page. toDetection true opens FaceDetectionActivity; false picks a page from cameraType.
     */
    private void detectFace(final String encodedImage, final boolean toDetection) {
        if (ActivityUtils.isUnavailable(this)) {
            return;
        }
        LogUtil.d("TakePictureActivity", "开始请求颜值检测");

        showComposeLoadingDialog();
        Map<String, Object> trueParams = new HashMap<>();
        trueParams.put("file", encodedImage);

        RequestBody requestBody = JsonBody.create("/image/faceDetection", trueParams);
        ApiCall<BaseModel<FaceDetectionEntity>> call = ApiClient.api().faceDetection(requestBody);

        ApiClient.runner().enqueue(call, new RequestCallback() {
            @Override
            public void onResult(Object object, boolean isSuccess, int type) {

                // On a failed request only the dialog closes and the photo stays shown, unlike the
                // no-face path, which also hides it.
                if (!isSuccess) {
                    dismissComposeLoadingDialog();
                    return;
                }

                // With toDetection the dialog closes at once because the next step is a page
                // switch; otherwise it stays up for the later branches.
                if (toDetection) {
                    dismissComposeLoadingDialog();
                }

                //data
                BaseModel<FaceDetectionEntity> model = (BaseModel<FaceDetectionEntity>) object;
                if (model == null) {
                    dismissComposeLoadingDialog();
                    return;
                }

                //status
                if (model.code != 200) {
                    // Any status other than 200 is handled the same as finding no face.
                    onNoFaceDetected();
                    return;
                }

                //data
                FaceDetectionEntity detectionEntity = model.data;
                if (detectionEntity == null) {
                    onNoFaceDetected();
                    return;
                }

                // An empty list also counts as no face, so get(0) below always has an element.
                if (detectionEntity.faceList == null || detectionEntity.faceList.isEmpty()) {
                    onNoFaceDetected();
                    return;
                }

                if (toDetection) {
                    // Passes the full detection result and the unencoded file path, not the Base64
                    // string.
                    FaceDetectionActivity.start(TakePictureActivity.this, model.data, TakePictureActivity.this.imagePath);
                    finish();
                } else {
                    //性别
                    FaceDetailsEntity faceDetailsEntity = detectionEntity.faceList.get(0);
                    if (faceDetailsEntity == null) {
                        onNoFaceDetected();
                        return;
                    }
                    FaceDetailsEntity.ImageGender imageGender = faceDetailsEntity.gender;
                    if (imageGender == null) {
                        onNoFaceDetected();
                        return;
                    }

                    // Only the exact string male gives 1; female or any other type gives 0.
                    if (imageGender.type.equals("male")) {
                        gender = 1;
                    } else {
                        gender = 0;
                    }

                    //实现  打开不同的页面
                    switch (cameraType) {
                        // Types 1 and 8 open the same age page with the detected age and differ
                        // only in the last boolean.
                        case 1:
                            ChildhoodOrOldAgeCameraActivity.start(TakePictureActivity.this, gender, TakePictureActivity.this.imagePath, faceDetailsEntity.age, false);
                            finish();
                            break;
                        case 8:
                            ChildhoodOrOldAgeCameraActivity.start(TakePictureActivity.this, gender, TakePictureActivity.this.imagePath, faceDetailsEntity.age, true);
                            finish();
                            break;
                        // Every other type needs templates for its type and gender, which is why
                        // gender is assigned above before fetchTemplate sends it.
                        default:
                            // 其他页面
                            fetchTemplate(encodedImage);
                            break;
                    }
                }
            }
        }, 4);
    }

    /**
     * 没人脸
     */
    private void onNoFaceDetected() {
        // Hiding the preview clears the rejected photo so another can be taken or picked;
        // imagePath itself is left unchanged.
        showToast("没有检测到人脸！");
        if (resultImage != null) {
            resultImage.setVisibility(View.GONE);
        }
        dismissComposeLoadingDialog();
    }

    /**
     * A failed, null, non-200 or empty response only closes the dialog and stays on this page.
     * Otherwise TemplateFusionCameraActivity opens with the list, and this activity finishes.
     */
    private void fetchTemplate(String imagePath) {
        if (ActivityUtils.isUnavailable(this)) {
            return;
        }
        showComposeLoadingDialog();
        Map<String, Object> trueParams = new HashMap<>();
        trueParams.put("templateType", cameraType);
        trueParams.put("gender", gender);
        LogUtil.d("TakePictureActivity", "获取合成模板");
        RequestBody requestBody = JsonBody.create("/image/getTemplateImg", trueParams);
        ApiCall<BaseModel<List<TemPlateImgEntity>>> call = ApiClient.api().getTemplateImg(requestBody);

        ApiClient.runner().enqueue(call, new RequestCallback() {
            @Override
            public void onResult(Object object, boolean isSuccess, int requestId) {
                if (!isSuccess) {
                    dismissComposeLoadingDialog();
                    return;
                }
                BaseModel<List<TemPlateImgEntity>> mBestModel = (BaseModel<List<TemPlateImgEntity>>) object;
                if (mBestModel == null) {
                    dismissComposeLoadingDialog();
                    return;
                }
                if (mBestModel.code != 200) {
                    dismissComposeLoadingDialog();
                    return;
                }
                if (mBestModel.data == null) {
                    dismissComposeLoadingDialog();
                    return;
                }

                if (mBestModel.data.isEmpty()) {
                    dismissComposeLoadingDialog();
                    return;
                }

                // The empty string fills image_url, and the file path travels as image_base64,
                // which the next page encodes per request.
                TemplateFusionCameraActivity.start(TakePictureActivity.this, gender, "",
                        TakePictureActivity.this.imagePath, mBestModel.data, cameraType);
                TakePictureActivity.this.finish();

            }
        }, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through without changing imagePath.
        if (resultCode == RESULT_OK) {
            if (requestCode == ImageUtils.REQUEST_GALLERY) {
                List<LocalMedia> mOpenedResultList = PictureSelector.obtainMultipleResult(data);
                if (mOpenedResultList == null || mOpenedResultList.isEmpty()) {
                    return;
                }
                LocalMedia localMedia = mOpenedResultList.get(0);
                // The picker's compressed copy is used when one was made; otherwise its original
                // path is used.
                String pickedPath = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
                // When FileUtils.getFilePath yields nothing for the picked string, it is parsed as
                // a URI and resolved through UriUtils.getPath.
                if (TextUtils.isEmpty(FileUtils.getFilePath(pickedPath))) {
                    // For example, a content URI string that FileUtils cannot map to a file is
                    // resolved here to a file path.
                    imagePath = UriUtils.getPath(this, Uri.parse(pickedPath));
                } else {
                    imagePath = pickedPath;
                }
                LogUtil.d("BabyPredictionActivity 选择未修改的图片地址==", "" + imagePath);

                resultImage.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadWithPlaceholder(this, imagePath, resultImage, R.drawable.icon_default_image);
                // The preview loads the picked file first, then imagePath becomes the processed
                // copy that is sent onward.
                imagePath = ImageUtils.processImage(imagePath);
                LogUtil.d("BabyPredictionActivity 选择的图片地址==", "" + imagePath);
                // From here the gallery pick follows the same path as a camera capture.
                returnResult();
            }
        }
    }

    /**
     * Returns early on a rapid repeat click or an empty path. Type 2 runs detection with
     * toDetection true, type 3 opens the compose page with the raw path and no request, and every
     * other type runs detection and then branches on gender.
     */
    private void processPicked() {
        if (checkRapidClick()) {
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        switch (cameraType) {
            case 2:
                detectFace(ImageUtils.encodeImage(imagePath), true);
                break;
            case 3:
                ComposeResultPageActivity.start(this, imagePath);
                finish();
                break;
            default:
                detectFace(ImageUtils.encodeImage(imagePath), false);
                break;
        }
    }

    private void startAnimations() {

        // Both turns pivot at the view's center and run once for one second. Each end listener
        // starts the opposite turn, so the background swings until releaseBackgroundAnimations clears
        // them.
        counterClockwiseAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        counterClockwiseAnimation.setFillAfter(true);
        counterClockwiseAnimation.setInterpolator(new AccelerateInterpolator());
        counterClockwiseAnimation.setDuration(1000);
        counterClockwiseAnimation.setRepeatCount(0);
        counterClockwiseAnimation.setFillBefore(false);
        counterClockwiseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The partner null check is what lets releaseBackgroundAnimations break the loop.
                if (backgroundImage != null && clockwiseAnimation != null) {
                    backgroundImage.startAnimation(clockwiseAnimation);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        clockwiseAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clockwiseAnimation.setFillAfter(true);
        clockwiseAnimation.setFillBefore(false);
        clockwiseAnimation.setInterpolator(new AccelerateInterpolator());
        clockwiseAnimation.setDuration(1000);
        clockwiseAnimation.setRepeatCount(0);
        clockwiseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (backgroundImage != null && counterClockwiseAnimation != null) {
                    backgroundImage.startAnimation(counterClockwiseAnimation);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The loop begins clockwise, 0 to 360, and the next turn goes 360 back to 0.
        backgroundImage.startAnimation(clockwiseAnimation);

    }

    // 跳转至此页面
    public static void launch(Activity activity, int cameraType) {
        // With plain startActivity, type 14's setResult reaches no caller, so that type belongs
        // with launchForResult.
        Intent intent = new Intent(activity, TakePictureActivity.class);
        intent.putExtra("input_camera_type", cameraType);
        activity.startActivity(intent);
    }

    // for result
    public static void launchForResult(Activity activity, int cameraType, int requestCode) {
        // When cameraType is 14, the caller finds the processed path under file_absolute_path in
        // the result intent.
        Intent intent = new Intent(activity, TakePictureActivity.class);
        intent.putExtra("input_camera_type", cameraType);
        activity.startActivityForResult(intent, requestCode);
    }
}
