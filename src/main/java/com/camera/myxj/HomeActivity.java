/*
 * Home screen that wires each entry view to its feature. Five entries open TakePictureActivity
 * with different integer values, one opens baby prediction, and one opens the AR camera.
 */
package com.camera.myxj;

import android.content.Intent;

import com.camera.myxj.activity.camera.TakePictureActivity;
import com.camera.myxj.activity.forecast.BabyPredictionActivity;
import com.camera.myxj.ar.camera2.DuMixARActivity;
import com.camera.myxj.base.BaseActivity;
import com.jizhi.camer.jc.R;

/**
 * 首页：每个功能一个入口
 */
public class HomeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initListeners() {
        // Each entry passes its own second argument to TakePictureActivity.launch, so changing a
        // value changes what that entry opens.
        findViewById(R.id.tv_old_age).setOnClickListener(v -> TakePictureActivity.launch(this, 1));
        findViewById(R.id.tv_childhood).setOnClickListener(v -> TakePictureActivity.launch(this, 8));
        findViewById(R.id.tv_face_detection).setOnClickListener(v -> TakePictureActivity.launch(this, 2));
        findViewById(R.id.tv_cartoon).setOnClickListener(v -> TakePictureActivity.launch(this, 3));
        findViewById(R.id.tv_template).setOnClickListener(v -> TakePictureActivity.launch(this, 12));
        findViewById(R.id.tv_baby).setOnClickListener(v -> BabyPredictionActivity.start(this));
        findViewById(R.id.tv_ar_camera).setOnClickListener(v -> startActivity(new Intent(this, DuMixARActivity.class)));
    }

    @Override
    public void onDataResult(Object result, boolean isSuccess, int resultCode) {
    }
}
