/*
 * Displays a face-analysis result handed over by start: a parcelled detection object and the
 * analysed picture's path. loadData either shows the result at once or, when the ad flag is on,
 * hides it behind a blurred shimmer cover that reveals it on tap. showDetection fills the score
 * texts from the first detected face and the progress bars and stars from the fortune entries. The
 * save button renders the result layout to an image file and asks the media scanner to index it.
 */
package com.camera.myxj.activity.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.myxj.base.BaseActivity;
import com.camera.myxj.entity.FaceDetailsEntity;
import com.camera.myxj.entity.FaceDetectionEntity;
import com.camera.myxj.entity.FaceLuckyEntity;
import com.camera.myxj.utils.FileUtils;
import com.camera.myxj.utils.ImageUtils;
import com.camera.myxj.views.ShimmerLayout;
import com.camera.myxj.views.StarBar;
import com.mirenor.mclibrary.utils.LogUtil;
import com.jizhi.camer.jc.R;

import java.io.File;
import java.util.List;

public class FaceDetectionActivity extends BaseActivity {

    /**
     * May stay null when the extra is missing; showDetection then only loads the picture.
     */
    private FaceDetectionEntity detection;
    private String filePath;

    private LinearLayout faceDetectionLayout;
    private RelativeLayout topDiv;
    private ImageView facePicture;

    private ProgressBar loveBar;
    private TextView loveNumber;
    private ProgressBar workBar;
    private TextView workNumber;
    private ProgressBar wealthBar;
    private TextView wealthNumber;
    private ProgressBar healthBar;
    private TextView healthNumber;
    private StarBar luckStars;

    private TextView scoreText;
    private TextView ageText;
    private TextView skinColorText;
    private TextView faceColorText;
    private TextView percentText;

    private RelativeLayout resultDiv;
    private ImageView backButton;
    private ShimmerLayout shimmerLayout;
    private ImageView blurBgImage;


    @Override
    public int getLayoutId() {
        return R.layout.activity_face_detaction;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            detection = intent.getParcelableExtra("face_detection");
            filePath = intent.getStringExtra("file_path");
        }
    }

    @Override
    public void initViews() {
        loveBar = findViewById(R.id.progress_bar_aiqing);
        loveNumber = findViewById(R.id.tv_aiqing_number);
        workBar = findViewById(R.id.progress_bar_gongzuo);
        workNumber = findViewById(R.id.tv_gongzuo_numer);
        wealthBar = findViewById(R.id.progress_bar_caiyun);
        wealthNumber = findViewById(R.id.tv_caiyun_number);
        healthBar = findViewById(R.id.progress_bar_jiankang);
        healthNumber = findViewById(R.id.tv_jiankang_number);
        luckStars = findViewById(R.id.star_bar_yunshi);

        scoreText = findViewById(R.id.tv_face_detaction_score);
        ageText = findViewById(R.id.tv_image_age);
        skinColorText = findViewById(R.id.tv_image_face_color);
        faceColorText = findViewById(R.id.tv_face_color);
        percentText = findViewById(R.id.tv_face_percentage);

        faceDetectionLayout = findViewById(R.id.lly_face_detaction_div);
        topDiv = findViewById(R.id.rel_top_div);
        facePicture = findViewById(R.id.im_face_picture);
        luckStars.setIntegerMark(true);

        resultDiv = findViewById(R.id.lly_look_result_div);
        backButton = findViewById(R.id.im_back);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        blurBgImage = findViewById(R.id.blur_bg_image);
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * The top bar is made invisible only for the capture and restored right after, so it does not
     * appear in the saved image.
     */
    public void clickSavePhoto(View view) {
        // Hide the top bar while the result layout is captured
        topDiv.setVisibility(View.INVISIBLE);
        File bitmapFile = ImageUtils.saveBitmap(ImageUtils.captureView(faceDetectionLayout));
        topDiv.setVisibility(View.VISIBLE);
        if (bitmapFile != null) {
            showToast("保存成功");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bitmapFile.getPath())));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void loadData() {
        // With ads on, a shimmer cover is shown and the result appears on tap
        if (com.mirenor.mclibrary.utils.SpUtils.getBoolean("is_open_ad", false)) {
            resultDiv.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            com.mirenor.mclibrary.utils.ImageLoadUtils.loadBlurResource(this, R.drawable.shape_round_8c9bff, blurBgImage);
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setOnClickListener(v -> {
                showDetection();
            });
        } else {
            showDetection();
        }
    }

    /**
     * Always loads the picture first; the texts and bars are set only for fields the detection
     * actually contains.
     */
    private void showDetection() {
        resultDiv.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        com.mirenor.mclibrary.utils.ImageLoadUtils.loadWithPlaceholder(this, filePath, facePicture, R.drawable.icon_default_image);
        if (detection != null) {
            List<FaceDetailsEntity> faceList = detection.faceList;
            if (faceList != null && !faceList.isEmpty()) {
                // Only the first face is used; a null first entry returns early and also skips the
                // fortune entries below.
                FaceDetailsEntity faceDetails = detection.faceList.get(0);
                if (faceDetails == null) {
                    return;
                }
                ageText.setText(faceDetails.age);
                // Both texts come from the same truncated beauty value, e.g. 87.6 gives "87" here
                // and "87分" on the next line.
                skinColorText.setText(String.valueOf((int) faceDetails.beauty));
                faceColorText.setText((int) faceDetails.beauty + "分");
                percentText.setText(faceDetails.beautyRanking + "%");
                scoreText.setText(faceDetails.beautyDesc);
            }
            List<FaceLuckyEntity> astroFortune = detection.astroFortune;
            if (astroFortune != null && !astroFortune.isEmpty()) {
                // Each entry is matched against five category labels with FileUtils.isEqual;
                // entries matching none change nothing.
                for (FaceLuckyEntity entity : detection.astroFortune) {
                    try {
                        if (FileUtils.isEqual(entity.type, "综合")) {
                            LogUtil.d("FaceDetectionActivity", "content==" + entity.content);
                            // The overall entry is parsed as a float, e.g. content "4" gives 4.0f
                            // on the star bar, while the other four categories need whole numbers.
                            float stars = Float.parseFloat(entity.content);
                            luckStars.setStarMark(stars);
                        }
                        if (FileUtils.isEqual(entity.type, "爱情")) {
                            // Parsing happens before the label is set, so content like "75.5"
                            // throws and leaves both bar and label unchanged; the try is per
                            // entry, so the remaining entries still apply.
                            loveBar.setProgress(Integer.parseInt(entity.content));
                            LogUtil.d("FaceDetectionActivity", "content==" + entity.content);
                            loveNumber.setText(entity.content + "%");
                        }
                        if (FileUtils.isEqual(entity.type, "工作")) {
                            workBar.setProgress(Integer.parseInt(entity.content));
                            workNumber.setText(entity.content + "%");
                        }
                        if (FileUtils.isEqual(entity.type, "财运")) {
                            wealthBar.setProgress(Integer.parseInt(entity.content));
                            wealthNumber.setText(entity.content + "%");
                        }
                        if (FileUtils.isEqual(entity.type, "健康")) {
                            healthBar.setProgress(Integer.parseInt(entity.content));
                            healthNumber.setText(entity.content + "%");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onDataResult(Object result, boolean isCache, int flag) {

    }

    /**
     * The extra keys must match the ones initData reads: "face_detection" and "file_path".
     */
    public static void start(Activity activity, FaceDetectionEntity faceDetections, String filePath) {
        Intent intent = new Intent(activity, FaceDetectionActivity.class);
        intent.putExtra("face_detection", faceDetections);
        intent.putExtra("file_path", filePath);
        activity.startActivity(intent);
    }
}
