/*
 * Shows the generated baby image next to the two parent photos, lets the user switch gender, and
 * saves the current image to the album. start packs the gender, both local photo paths and the
 * result path into the Intent. initListeners unpacks them into fields and loads the three images.
 * Results are cached per gender in boyImageUrl and girlImageUrl, with babyImageUrl holding the one
 * on screen. Tapping the gender icon flips isBoy and either shows the cached result or calls
 * requestBabyImage, which repeats the same faceMyBaby request. Saving needs the write-storage
 * permission and resumes from onRequestPermissionsResult once it is granted.
 */
package com.camera.myxj.activity.forecast;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.car.AlbumSaver;
import android.support.v4.car.ApiCall;
import android.support.v4.car.ApiClient;
import android.support.v4.car.JsonBody;
import android.support.v4.car.RequestCallback;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.camera.myxj.base.BaseActivity;
import com.camera.myxj.entity.FaceAnimationEntity;
import com.camera.myxj.model.BaseModel;
import com.camera.myxj.utils.FileUtils;
import com.camera.myxj.utils.ImageUtils;
import com.mirenor.mclibrary.utils.ImageLoadUtils;
import com.jizhi.camer.jc.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * desc   : 生宝宝结果页
 */

public class BabyResultActivity extends BaseActivity{

	/**
	 * 需要申请的权限
	 */
	private static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	//请求权限code
	private static final int REQUEST_PERMISSIONS_CODE = 321;
	private String fatherPath,motherPath;

	private boolean isBoy;

	/**
	 * Caches one result per gender, so switching back sends no new request. An empty entry means
	 * that gender has not been generated yet.
	 */
	private String boyImageUrl,girlImageUrl,babyImageUrl;

	private ImageView fatherView,motherView;

	/**
	 * The switch icon shows the gender opposite to the one displayed.
	 */
	private ImageView genderView;

	private ImageView babyResultView;



	@Override
	public void onDataResult(Object result, boolean isSuccess, int resultCode) {

	}

	@Override
	public void initListeners() {

		findViewById(R.id.im_back).setOnClickListener(v -> {
			finish();

		});

		findViewById(R.id.im_save_btn).setOnClickListener(v -> {
			saveBabyImage();
		});

		Intent intent = getIntent();

		if(intent != null){
			fatherPath = intent.getStringExtra("father_path");
			motherPath = intent.getStringExtra("mother_path");

			babyImageUrl = intent.getStringExtra("baby_image_url");

			// A missing extra counts as girl.
			isBoy = intent.getBooleanExtra("is_boy",false);
		}

		// Seeds the cache for the gender that arrived, so only the other gender needs a request.
		if(isBoy){
			boyImageUrl = babyImageUrl;
		}else{
			girlImageUrl = babyImageUrl;
		}



		ImageLoadUtils.load(this,fatherPath,fatherView);

		ImageLoadUtils.load(this,motherPath,motherView);

		ImageLoadUtils.load(this,babyImageUrl,babyResultView);

	}

	@Override
	public void initViews() {
		babyResultView = findViewById(R.id.im_baby_result);
		fatherView = findViewById(R.id.im_father);

		motherView = findViewById(R.id.im_mother);
		genderView = findViewById(R.id.im_boy_girl);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant for this request code retries the save, and a denial does nothing. The
		// length check guards the empty result arrays that Android delivers when the permission
		// request is interrupted.
		if (requestCode == REQUEST_PERMISSIONS_CODE
				&& grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {



			saveBabyImage();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_baby_result;
	}

	/**
	 * These extra keys must match the ones read in initListeners.
	 */
	public static void start(Activity activity,boolean isBoy,String fatherPath,String motherPath,String resultUrl) {
		Intent intent = new Intent(activity, BabyResultActivity.class);
		intent.putExtra("is_boy",isBoy);
		intent.putExtra("father_path",fatherPath);
		intent.putExtra("mother_path",motherPath);
		intent.putExtra("baby_image_url",resultUrl);
		activity.startActivity(intent);
	}


	/**
	 * 保存图片
	 */

	private void saveBabyImage() {

		//判断文件是否存在，存在则下载和保存，否则给Tips
		if (FileUtils.exists(babyImageUrl)) {
			// Without the permission the save is deferred: the outcome of the request comes back
			// through onRequestPermissionsResult, which calls this method again.
			if (ContextCompat.checkSelfPermission(BabyResultActivity.this,
					PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
				try {
					AlbumSaver.with(BabyResultActivity.this).save(babyImageUrl,"-1");
				}catch (Exception e){

				}
			} else {
				ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS_CODE);
			}
		} else {
			showToast("图片不存在，请稍后再试");
		}
	}


	/**
	 * 获取宝宝图片
	 */


	private void requestBabyImage() {

		// Both parent paths come from the launching Intent, so this only stops the request if they
		// were missing there.
		if(TextUtils.isEmpty(fatherPath) || TextUtils.isEmpty(motherPath)){
			showToast("请选择爸爸或者妈妈的照片！");
			return ;
		}

		showComposeLoadingDialog();



		// Builds the same body as the prediction screen, but gender now follows the toggled isBoy.
		Map<String, Object> fromData = new HashMap<>();
		fromData.put("file", ImageUtils.encodeImage(fatherPath));
		fromData.put("targetFile", ImageUtils.encodeImage(motherPath));
		fromData.put("gender", isBoy ? 1 : 0);

		RequestBody reqBody = JsonBody.create("/image/faceMyBaby", fromData);
		ApiCall<BaseModel<FaceAnimationEntity>> call =  ApiClient.api().faceMyBaby(reqBody);

		ApiClient.runner().enqueue(call, new RequestCallback() {
			@Override
			public void onResult(Object result, boolean isSuccess, int requestCode) {
				dismissComposeLoadingDialog();
				if (isSuccess) {
					BaseModel<FaceAnimationEntity> baseModel = (BaseModel) result;
					if (baseModel == null) {
						return;
					}

					if (baseModel.code != 200) {
						showToast(baseModel.message);
						return;
					}
					FaceAnimationEntity faceAnimationEntity = baseModel.data;
					if (faceAnimationEntity == null) {
						return;
					}

					// The result is cached under the gender that is current when the response
					// arrives, and then shown. A failed or empty response leaves babyImageUrl and
					// the displayed image as they were.
					if (!TextUtils.isEmpty(faceAnimationEntity.path)) {
						babyImageUrl = faceAnimationEntity.path;
						if(isBoy){
							boyImageUrl = babyImageUrl;
						}else{
							girlImageUrl = babyImageUrl;
						}
						ImageLoadUtils.load(BabyResultActivity.this,babyImageUrl,babyResultView);

					}
				}
			}
		}, 1);
	}

	/**
	 * 显示切换小宝宝
	 */

	@Override
	public void initData(){

		// Sets the starting icon from isBoy, so it needs the Intent extras already stored by
		// initListeners. The 1-suffixed drawable is used while the other gender has no cached
		// result.
		if(isBoy){//当前是男孩
			if(TextUtils.isEmpty(girlImageUrl)){
				ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_girl1,genderView);
			}else{
				ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_girl,genderView);
			}
		}else{//当前是女孩
			if(TextUtils.isEmpty(boyImageUrl)){
				ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_boy1,genderView);
			}else{
				ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_boy,genderView);
			}
		}

		genderView.setOnClickListener(v -> {

			// isBoy flips first, so the cache lookup and any request below use the newly chosen
			// gender. For example, while a boy is shown and no girl is cached, a tap sets isBoy to
			// false, finds girlImageUrl empty, shows the boy icon and calls requestBabyImage.
			isBoy = !isBoy;
			if(isBoy){
				//男孩
				if(TextUtils.isEmpty(boyImageUrl)){
					ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_girl,genderView);
					requestBabyImage();
				}else{
					//显示男孩
					babyImageUrl = boyImageUrl;
					ImageLoadUtils.load(BabyResultActivity.this,boyImageUrl,babyResultView);

					ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_girl,genderView);
				}
			}else{
				if(TextUtils.isEmpty(girlImageUrl)){
					ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_boy,genderView);
					requestBabyImage();
				}else{
					babyImageUrl = girlImageUrl;
					ImageLoadUtils.load(BabyResultActivity.this,girlImageUrl,babyResultView);
					ImageLoadUtils.loadDrawable(this,R.drawable.ic_baby_result_boy,genderView);

				}

			}
		});


	}
}
