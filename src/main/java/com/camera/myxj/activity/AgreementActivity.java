/*
 * Asks the user to accept the agreement and reports the choice back to the screen that launched
 * it.
 */
package com.camera.myxj.activity;

import com.camera.myxj.base.BaseActivity;
import com.jizhi.camer.jc.R;
import com.mirenor.mclibrary.utils.SpUtils;

/**
 * 用户协议：同意后保存 have_agreement 并返回 RESULT_OK，不同意直接返回
 */
public class AgreementActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initListeners() {
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // Stored before setResult and finish, so the acceptance persists even if the caller
            // ignores the result.
            SpUtils.putBoolean("have_agreement", true);
            setResult(RESULT_OK);
            finish();
        });
        // Finishing without setResult gives the caller RESULT_CANCELED and leaves the stored flag
        // unchanged.
        findViewById(R.id.tv_disagree).setOnClickListener(v -> finish());
    }

    @Override
    public void onDataResult(Object result, boolean isSuccess, int resultCode) {
    }
}
