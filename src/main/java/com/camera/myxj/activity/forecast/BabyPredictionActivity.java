/*
 * Collects a father photo and a mother photo plus a chosen gender, then asks the server to
 * generate a baby image from them. Each parent area opens TakePictureActivity with its own request
 * code, and onActivityResult stores the returned file path and shows its preview. The radio group
 * keeps isBoy in step with the checked button. The next button checks both paths, encodes both
 * images into a JSON request, and on a 200 response with a non-empty path passes the gender, both
 * paths and the result path to BabyResultActivity, then closes this screen.
 */
package com.camera.myxj.activity.forecast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.car.ApiCall;
import android.support.v4.car.ApiClient;
import android.support.v4.car.JsonBody;
import android.support.v4.car.RequestCallback;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.camera.myxj.activity.camera.TakePictureActivity;
import com.camera.myxj.base.BaseActivity;
import com.camera.myxj.entity.FaceAnimationEntity;
import com.camera.myxj.model.BaseModel;
import com.camera.myxj.utils.ImageUtils;
import com.mirenor.mclibrary.utils.ImageLoadUtils;
import com.mirenor.mclibrary.utils.LogUtil;
import com.jizhi.camer.jc.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * desc   : 生宝宝
 */

public class BabyPredictionActivity extends BaseActivity{
	private ImageView imSelectFather,imSelectMother;
	private RadioButton radioBoy,radioGirl;
	private TextView tvSelectMother,tvSelectFather;
	/**
	 * Defaults to boy until the radio group reports a change; it is sent as gender 1 for true and
	 * 0 for false.
	 */
	private boolean isBoy = true;
	/**
	 * Set only from picker results, and both must be non-empty before a request is sent.
	 */
	private String fatherPath,motherPath;
	@Override
	public void onDataResult(Object result, boolean isSuccess, int resultCode) {

	}

	@Override
	public void initListeners() {
		findViewById(R.id.rel_father_div).setOnClickListener(v -> {
			// When checkRapidClick reports a rapid repeat, the tap is ignored so the picker is not
			// opened twice.
			if (checkRapidClick()){
				return;
			}

			// Request code 274 marks the father slot, and onActivityResult matches it to fill
			// fatherPath.
			TakePictureActivity.launchForResult(BabyPredictionActivity.this
					,14, 274);
		});

		findViewById(R.id.rel_mother_div).setOnClickListener(v -> {
			if (checkRapidClick()){
				return;
			}
			// Request code 275 marks the mother slot.
			TakePictureActivity.launchForResult(BabyPredictionActivity.this
					,14, 275);
		});

		findViewById(R.id.im_next_btn).setOnClickListener(v -> {
			checkAndSubmit();
		});

		findViewById(R.id.im_back).setOnClickListener(v -> {
			finish();
		});

		setupGenderSelector();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or a missing Intent leaves both the stored path and the preview
		// unchanged.
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode){
				case 274: {

					// The picker returns its chosen file under the file_absolute_path extra. Once
					// a photo is set, the prompt text is hidden and the preview shown.
					fatherPath = data.getStringExtra("file_absolute_path");
					LogUtil.d("BabyPredictionActivity","选择爸爸的照片"+fatherPath);
					imSelectFather.setVisibility(View.VISIBLE);

					tvSelectFather.setVisibility(View.GONE);

					ImageLoadUtils.loadWithPlaceholder(this,fatherPath,imSelectFather,R.drawable.icon_default_image);

					break;
				}

				case 275:{
					motherPath = data.getStringExtra("file_absolute_path");
					imSelectMother.setVisibility(View.VISIBLE);

					tvSelectMother.setVisibility(View.GONE);

					LogUtil.d("BabyPredictionActivity","选择妈妈的照片"+motherPath);
					ImageLoadUtils.loadWithPlaceholder(this,motherPath,imSelectMother,R.drawable.icon_default_image);


					break;
				}
				default:

					break;
			}
		}


	}

	@Override
	public void initViews() {

		imSelectFather = findViewById(R.id.im_select_father);
		imSelectMother = findViewById(R.id.im_select_mother);
		radioBoy = findViewById(R.id.radio_boy);
		radioGirl = findViewById(R.id.radio_girl);

		tvSelectMother =  findViewById(R.id.tv_select_mother);
		tvSelectFather =  findViewById(R.id.tv_select_father);
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_baby_prediction;
	}


	/**
	 * 设置宝宝生性别
	 */

	private void setupGenderSelector() {

		RadioGroup radioGroup = findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radio_boy counts as girl. Setting both buttons again
				// keeps them in agreement with isBoy.
				if(checkedId == R.id.radio_boy){
					isBoy = true;
					radioBoy.setChecked(true);
					radioGirl.setChecked(false);
				}else{
					isBoy = false;
					radioBoy.setChecked(false);
					radioGirl.setChecked(true);
				}
				LogUtil.d("BabyPredictionActivity",isBoy ? "选择男孩":"选择女孩");
			}
		});
	}

	/**
	 * 校验并且提交
	 */

	private void checkAndSubmit() {

		// TextUtils.isEmpty treats null as empty, so a slot that was never picked blocks
		// submission.
		if(TextUtils.isEmpty(fatherPath) || TextUtils.isEmpty(motherPath)){
			showToast("请选择爸爸或者妈妈的照片！");
			return ;
		}
		uploadAndGenerate();

	}

	/**
	 * 上传图片并且生成图片
	 */
	private void uploadAndGenerate(){
		showComposeLoadingDialog();



		// The father goes as file and the mother as targetFile. Gender is 1 for boy and 0 for
		// girl, so a girl choice sends gender 0.
		Map<String, Object> fromData = new HashMap<>();
		fromData.put("file", ImageUtils.encodeImage(fatherPath));
		fromData.put("targetFile", ImageUtils.encodeImage(motherPath));
		fromData.put("gender", isBoy ? 1 : 0);

		RequestBody reqBody = JsonBody.create("/image/faceMyBaby", fromData);
		ApiCall<BaseModel<FaceAnimationEntity>> call =  ApiClient.api().faceMyBaby(reqBody);

		ApiClient.runner().enqueue(call, new RequestCallback() {
			@Override
			public void onResult(Object result, boolean isSuccess, int requestCode) {
				// The loading dialog is dismissed before any check, so every outcome, failure
				// included, clears it.
				dismissComposeLoadingDialog();
				if (isSuccess) {
					BaseModel<FaceAnimationEntity> baseModel = (BaseModel) result;
					if (baseModel == null) {
						return;
					}

					// A non-200 code shows the server message. A null model or null data ends
					// silently with no feedback.
					if (baseModel.code != 200) {
						showToast(baseModel.message);
						return;
					}
					FaceAnimationEntity faceAnimationEntity = baseModel.data;
					if (faceAnimationEntity == null) {
						return;
					}

					// Only a non-empty result path moves on. The gender and both local paths
					// travel with it, so the result page can request the other gender later.
					if (!TextUtils.isEmpty(faceAnimationEntity.path)) {
						BabyResultActivity.start(BabyPredictionActivity.this,isBoy, fatherPath,motherPath,faceAnimationEntity.path);
						finish();
					}
				}
			}
		}, 1);
	}


	/**
	 * Opens the screen with no extras, because all inputs are gathered on the page itself.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, BabyPredictionActivity.class);
		activity.startActivity(intent);
	}
}
