/*
 * Shows a face photo and lets the user pick a target age or switch to the opposite sex, fetching
 * each changed image from a face-attribute service. initData reads the launch extras that start
 * writes, then loadTypeItems builds four age choices for the current sex and mode and binds them
 * through setupTypeAdapter. Tapping a choice sets ageValue and, unless a stored image can be
 * shown, calls applyAgeResult. That method sends the request at once or, when the is_open_ad
 * preference is on, first shows a blurred shimmer overlay that sends it on tap. A sex change runs
 * detectGender, which passes its returned path on to detectAge; detectAge files the result path by
 * ageValue and displays it, and savePhoto stores currentPhotoPath to the album.
 */
package com.camera.myxj.activity.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.car.AlbumSaver;
import android.support.v4.car.ApiCall;
import android.support.v4.car.ApiClient;
import android.support.v4.car.CameraTypeAdapter;
import android.support.v4.car.JsonBody;
import android.support.v4.car.RequestCallback;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.myxj.base.BaseActivity;
import com.camera.myxj.entity.CameraTypeEntity;
import com.camera.myxj.entity.FaceAnimationEntity;
import com.camera.myxj.model.BaseModel;
import com.camera.myxj.utils.FileUtils;
import com.camera.myxj.utils.ImageUtils;
import com.camera.myxj.views.ShimmerLayout;
import com.mirenor.mclibrary.utils.ImageLoadUtils;
import com.mirenor.mclibrary.utils.NetworkUtils;
import com.mirenor.mclibrary.utils.SpUtils;
import com.jizhi.camer.jc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Compares sexMode, the sex now shown, with sexType, the sex passed in; when they differ, each age
 * request goes through the gender request first.
 */
public class ChildhoodOrOldAgeCameraActivity extends BaseActivity {

    /**
     * Falls back to "20" in initData when the age extra is missing or empty; choice type 1 sends
     * it as the target.
     */
    private String ageString = "20";//年龄值
    /**
     * Sent as actionTarget by detectAge, and read again when the response arrives to pick which
     * path field stores the result.
     */
    private String ageValue;//请求时传的目标年龄
    private TextView titleView;//替换性别按键
    private RecyclerView typeRecycler;//类型按钮列表
    /**
     * Rebuilt in place by loadTypeItems, always with four entries and only the first selected.
     */
    private List<CameraTypeEntity> typeItems;//按钮集合，切换性别时需要用到
    /**
     * sexMode toggles between 1 and 0 on each title tap; comparing it with sexType decides whether
     * applyAgeResult goes to detectGender or to detectAge.
     */
    private int sexMode, sexType;//sexMode性别切换按钮使用的，sexType 默认传过来的性别
    /**
     * Set by applyAgeResult to false when the shown sex matches sexType and true otherwise; the
     * shimmer tap sends detectGender when true and detectAge when false.
     */
    private boolean showingResult;//是否是模糊背景闪光图
    /**
     * detectAge fills the youth, senior and elder fields for the current sex according to
     * ageValue; currentPhotoPath is the image that savePhoto stores.
     */
    private String imagePath, currentPhotoPath, currentFemalePath, currentMalePath, savedPhotoPathFemale, elderPathFemale, seniorPathFemale, youthPathFemale,
            savedPhotoPathMale, elderPathMale, seniorPathMale, youthPathMale;//根据性别 和 类型 切换的图片路径
    //请求年龄（儿童，老年）+对应性别的请求
    private boolean childhoodOrOldMode;
    //模糊背景
    private RelativeLayout resultContainer;//查看结果容器
    private ShimmerLayout loadingShimmer;//闪光效果
    private ImageView blurBgImage;//模糊背景图片
    private ImageView photoView;//显示结果图片

    /*****只用于保存权限********/
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //保存图片
    private void savePhoto() {
        // Read on each call; after a permission grant onRequestPermissionsResult calls savePhoto
        // again, which rereads the current path.
        String resultPath = currentPhotoPath;
        boolean exists = FileUtils.exists(resultPath);
        // The overlay hides only when detectAge shows a result or another item is tapped, so while
        // it is visible saving is refused with a toast.
        if (resultContainer.getVisibility() == View.VISIBLE) {
            showToast("图片不存在，请稍后再试");
            return;
        }

        if (!exists) {
            showToast("图片不存在，请稍后再试");
            return;
        }

        // Only storagePermissions[0] is checked; request code 321 must match the case in
        // onRequestPermissionsResult, which calls savePhoto again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 321);
            return;
        }

        try {
            AlbumSaver.with(this).save(resultPath, "-1");
        } catch (Exception e) {

        }

    }

    /**
     * apply the age result
     * 应用年龄对应的结果
     */
    private void applyAgeResult() {
        // The is_open_ad preference, default false, decides whether the request goes out now or
        // waits for a tap on the shimmer overlay.
        boolean isHasAd = SpUtils.getBoolean("is_open_ad", false);
        // Same sex as the input photo: only the age request is needed, sent on the encoded
        // original image.
        if (sexMode == sexType) {
            showingResult = false;
            // The blurred overlay stays visible until detectAge's callback hides it or another
            // item is tapped.
            if (isHasAd) {
                resultContainer.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadBlur(this, imagePath, blurBgImage);
                //开始闪光效果
                loadingShimmer.startShimmerAnimation();
                //点击后请求结果
                loadingShimmer.setOnClickListener(v -> {
                    // showingResult is read at tap time; this branch set it to false, so the tap
                    // sends detectAge on the original image.
                    if (showingResult) {
                        detectGender(ImageUtils.encodeImage(imagePath), false);
                    } else {
                        detectAge(ImageUtils.encodeImage(imagePath), true);
                    }
                });
            } else {
                // currentPhotoPath points at the original until detectAge replaces it, so a save
                // before the response stores the unchanged photo.
                currentPhotoPath = imagePath;
                detectAge(ImageUtils.encodeImage(currentPhotoPath), true);
            }
        } else {
            // Other sex: detectGender runs first and hands its returned path to detectAge, so the
            // two requests share one loading indicator.
            showingResult = true;
            currentPhotoPath = imagePath;
            if (isHasAd) {
                resultContainer.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadBlur(this, imagePath, blurBgImage);
                //开始闪光效果
                loadingShimmer.startShimmerAnimation();
                //点击后请求结果
                loadingShimmer.setOnClickListener(v -> {
                    if (showingResult) {
                        detectGender(ImageUtils.encodeImage(imagePath), false);
                    } else {
                        detectAge(ImageUtils.encodeImage(imagePath), true);
                    }
                });
            } else {
                currentPhotoPath = imagePath;
                // detectGender ignores isLocalImage and always sends fileType 1.
                detectGender(ImageUtils.encodeImage(currentPhotoPath), false);
            }
        }
    }

    /**
     * set up the type list adapter.
     * 配置类型适配器
     */
    private void setupTypeAdapter() {
        // A new adapter is made on each call, since loadTypeItems calls this after every sex
        // switch; it is built on the shared typeItems list.
        CameraTypeAdapter adapter = new CameraTypeAdapter(R.layout.item_tongyan_camera_type, typeItems);
        // Four columns, matching the four entries loadTypeItems adds.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        typeRecycler.setLayoutManager(gridLayoutManager);
        typeRecycler.setHasFixedSize(true);
        typeRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // Single selection: every flag is cleared, then the tapped entry is marked.
            for (CameraTypeEntity item : adapter.getData()) {
                item.isSelect = false;
            }
            CameraTypeEntity typeEntity = adapter.getItem(i);
            typeEntity.isSelect = true;
            adapter.notifyDataSetChanged();
            // Hides any blurred overlay left pending from an earlier choice before the new one is
            // handled.
            if (resultContainer.getVisibility() == View.VISIBLE) {
                resultContainer.setVisibility(View.GONE);
            }
            // 1: 现在 2、3、4: 对应不同的年龄段
            switch (typeEntity.type) {
                // Type 1 targets the age from the intent. For the input sex, a saved path or the
                // original image is shown with no request; for the other sex, a saved path is
                // shown if present, otherwise applyAgeResult runs detectGender and then detectAge
                // with ageValue equal to ageString.
                case 1:
                    ageValue = ageString;
                    if (sexMode == sexType) {
                        // Example: sexMode 0 with savedPhotoPathFemale empty falls through to
                        // imagePath.
                        currentPhotoPath = sexMode == 1 && !TextUtils.isEmpty(savedPhotoPathMale) ? savedPhotoPathMale
                                : sexMode == 0 && !TextUtils.isEmpty(savedPhotoPathFemale) ? savedPhotoPathFemale
                                : imagePath;

                        ImageLoadUtils.load(this, currentPhotoPath, photoView);
                    } else {
                        if (sexMode == 1 && !TextUtils.isEmpty(savedPhotoPathMale)) {
                            currentPhotoPath = savedPhotoPathMale;
                            ImageLoadUtils.load(this, currentPhotoPath, photoView);
                        } else if (sexMode == 0 && !TextUtils.isEmpty(savedPhotoPathFemale)) {
                            currentPhotoPath = savedPhotoPathFemale;
                            ImageLoadUtils.load(this, currentPhotoPath, photoView);
                        } else {
                            applyAgeResult();
                        }
                    }
                    break;
                // Types 2 to 4 map to fixed targets, 18, 10 and 6 in childhood mode and 40, 60 and
                // 80 in old-age mode. Example: type 3 in old-age mode sets ageValue to "60", which
                // detectAge later files under seniorPath for the current sex.
                case 2:
                    ageValue = childhoodOrOldMode ? "18" : "40";
                    applyAgeResult();
                    break;
                case 3:
                    ageValue = childhoodOrOldMode ? "10" : "60";
                    applyAgeResult();
                    break;
                case 4:
                    ageValue = childhoodOrOldMode ? "6" : "80";
                    applyAgeResult();
                    break;
            }

        });
    }

    //加载类型数据
    private void loadTypeItems() {
        CameraTypeEntity typeEntity;
        // Cleared first so the list holds exactly four entries for the current sex and mode.
        typeItems.clear();
        // The title offers the sex opposite to the one now listed.
        if (sexMode == 1) {//当前typeItems是男性
            titleView.setText("切换女性");

            // In every branch only the first entry, type 1, starts selected, so a reload always
            // resets the choice.
            if (childhoodOrOldMode) {//儿童
                //儿童
                typeEntity = new CameraTypeEntity("现在", R.drawable.ic_tongyan_boy_1, true, 1);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("年轻", R.drawable.ic_tongyan_boy_2, false, 2);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("少年", R.drawable.ic_tongyan_boy_3, false, 3);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("童年", R.drawable.ic_tongyan_boy_4, false, 4);
                typeItems.add(typeEntity);
            } else {
                typeEntity = new CameraTypeEntity("现在", R.drawable.ic_old_boy_1, true, 1);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("中年", R.drawable.ic_old_boy_2, false, 2);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("中老年", R.drawable.ic_old_boy_3, false, 3);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("老年", R.drawable.ic_old_boy_4, false, 4);
                typeItems.add(typeEntity);
            }

        } else {
            titleView.setText("切换男性");

            if (childhoodOrOldMode) {
                //儿童
                typeEntity = new CameraTypeEntity("现在", R.drawable.ic_tongyan_girl_1, true, 1);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("年轻", R.drawable.ic_tongyan_girl_2, false, 2);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("少年", R.drawable.ic_tongyan_girl_3, false, 3);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("童年", R.drawable.ic_tongyan_girl_4, false, 4);
                typeItems.add(typeEntity);
            } else {
                //老年
                typeEntity = new CameraTypeEntity("现在", R.drawable.ic_old_girl_1, true, 1);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("中年", R.drawable.ic_old_girl_2, false, 2);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("中老年", R.drawable.ic_old_girl_3, false, 3);
                typeItems.add(typeEntity);
                typeEntity = new CameraTypeEntity("老年", R.drawable.ic_old_girl_4, false, 4);
                typeItems.add(typeEntity);
            }

        }

        setupTypeAdapter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_tongyan_camera;
    }

    @Override
    public void initViews() {
        // The list must exist before initData calls loadTypeItems, which clears and fills it.
        typeItems = new ArrayList<>();
        photoView = findViewById(R.id.im_tongyan_photo);
        typeRecycler = findViewById(R.id.recycler_type);
        titleView = findViewById(R.id.tv_qiehuan_title);
        resultContainer = findViewById(R.id.lly_look_result_div);
        loadingShimmer = findViewById(R.id.shimmer_layout);
        blurBgImage = findViewById(R.id.blur_bg_image);
    }

    @Override
    public void initListeners() {
        //切换性别
        titleView.setOnClickListener(v -> {
            //点击切换性别
            sexMode = sexMode == 1 ? 0 : 1;
            // Reloads the four choices for the new sex with type 1 selected; ageValue keeps its
            // last value until an item is tapped.
            loadTypeItems();
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Keys match those written by start; sexType defaults to 0 and childhood mode to true
            // when an extra is absent.
            sexType = intent.getIntExtra("input_sex_type", 0);//默认性别
            imagePath = intent.getStringExtra("image_file_path");//图片路径
            ageString = intent.getStringExtra("age");//识别的年龄
            childhoodOrOldMode = intent.getBooleanExtra("childhood_or_old", true);//儿童或者老年
        }
        // A missing or empty age falls back to "20", so type 1 always has a target to send.
        if (TextUtils.isEmpty(ageString)) {
            ageString = "20";
        }
        ageValue = ageString;
        // Starting with sexMode equal to sexType means the first requests skip the gender step.
        sexMode = sexType;
        loadTypeItems();
        // Shows the original photo; no request is sent until an item is tapped.
        ImageLoadUtils.load(this, imagePath, photoView);
    }

    @Override
    public void onDataResult(Object result, boolean isSuccess, int resultCode) {

    }

    //返回
    @Override
    public void clickBack(View view) {
        finish();
    }

    /**
     * All save checks and the permission request are in savePhoto.
     */
    public void clickSavePhoto(View view) {
        savePhoto();
    }


    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:
                // Retries the save only when the first permission was granted; on denial nothing
                // else happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    savePhoto();//保存图片
                }
                break;
        }
    }

    /***
     * 性别识别请求
     *
     * @param file       请求的文件
     * @param isLocalImage 该参数不影响请求
     */
    private void detectGender(String file, boolean isLocalImage) {
        // With no network the call returns before showLoading, so no indicator is left showing.
        if (NetworkUtils.isUnavailable(this)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        showLoading();
        map.put("file", file);
        map.put("fileType", 1);
        map.put("actionType", "V2_GENDER");
        // actionTarget is the opposite of sexMode's value: sexMode 1 sends 0, sexMode 0 sends 1.
        map.put("actionTarget", sexMode == 1 ? 0 : 1);
        RequestBody requestBody = JsonBody.create("/image/faceAttribut", map);
        ApiCall<BaseModel<FaceAnimationEntity>> call = ApiClient.api().faceAttribute(requestBody);
        // On each failure path the callback hides the loading indicator; on success it leaves it
        // showing for detectAge, whose callback hides it.
        ApiClient.runner().enqueue(call, new RequestCallback() {
            @Override
            public void onResult(Object result, boolean isSuccess, int errorCode) {
                if (!isSuccess) {
                    hideLoading();
                    return;
                }
                BaseModel baseModel = (BaseModel) result;
                if (baseModel == null) {
                    hideLoading();
                    return;
                }
                // A non-200 code also shows a toast asking for a photo with an unobstructed face.
                if (baseModel.code != 200) {
                    hideLoading();
                    showToast("请上传无遮挡照片！");
                    return;
                }
                if (baseModel.data == null) {
                    hideLoading();
                    return;
                }
                // The path returned for the changed face goes on to detectAge with isLocalImage
                // false, so fileType 2 is sent and showLoading is not called a second time.
                detectAge(((FaceAnimationEntity) baseModel.data).path, false);
            }
        }, 4);
    }

    /***
     * age type request.
     * 年龄类型请求
     *
     * @param file       the image file entity
     * @param isLocalImage true 时显示加载并以 fileType 1 上传，否则 fileType 2
     */
    private void detectAge(String file, boolean isLocalImage) {
        if (NetworkUtils.isUnavailable(this)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Local images show the loading indicator here; for a path from detectGender the indicator
        // is already showing.
        if (isLocalImage) {
            showLoading();
            map.put("fileType", 1);
        } else {
            map.put("fileType", 2);
        }
        map.put("file", file);
        map.put("actionType", "V2_AGE");
        //请求接口时传类型对应的年龄
        map.put("actionTarget", ageValue);

        RequestBody requestBody = JsonBody.create("/image/faceAttribut", map);
        ApiCall<BaseModel<FaceAnimationEntity>> call = ApiClient.api().faceAttribute(requestBody);
        ApiClient.runner().enqueue(call, new RequestCallback() {
            @Override
            public void onResult(Object result, boolean isSuccess, int errorCode) {
                // Hidden on every response, before any check; isSuccess is not checked, and a null
                // result returns right after.
                hideLoading();
                BaseModel baseModel = (BaseModel) result;
                if (baseModel == null) {
                    return;
                }
                if (baseModel.code != 200) {
                    return;
                }
                if (baseModel.data == null) {
                    return;
                }
                // The branch follows ageValue as it stands when the response arrives. "18" and
                // "40" fill the youth fields, "10" and "60" the senior fields, "6" and "80" the
                // elder fields; any other value, such as the type-1 age, stores nothing extra.
                switch (ageValue) {
                    case "18": {//年轻
                        if (sexMode == 1) {
                            youthPathMale = ((FaceAnimationEntity) baseModel.data).path;
                            currentMalePath = youthPathMale;
                        } else {
                            //female
                            youthPathFemale = ((FaceAnimationEntity) baseModel.data).path;
                            currentFemalePath = youthPathFemale;
                        }
                    }
                    break;
                    case "40": {//中年
                        if (sexMode == 1) {
                            youthPathMale = ((FaceAnimationEntity) baseModel.data).path;
                            currentMalePath = youthPathMale;
                        } else {
                            //female
                            youthPathFemale = ((FaceAnimationEntity) baseModel.data).path;
                            currentFemalePath = youthPathFemale;
                        }
                    }
                    break;
                    case "10":
                    case "60": {//少年、中老年
                        if (sexMode == 1) {
                            seniorPathMale = ((FaceAnimationEntity) baseModel.data).path;
                            currentMalePath = seniorPathMale;
                        } else {
                            seniorPathFemale = ((FaceAnimationEntity) baseModel.data).path;
                            currentFemalePath = seniorPathFemale;
                        }
                    }
                    break;
                    case "6": {//童年
                        if (sexMode == 1) {
                            elderPathMale = ((FaceAnimationEntity) baseModel.data).path;
                            currentMalePath = elderPathMale;
                        } else {
                            elderPathFemale = ((FaceAnimationEntity) baseModel.data).path;
                            currentFemalePath = elderPathFemale;
                        }
                    }
                    break;
                    case "80": {//老年
                        if (sexMode == 1) {
                            elderPathMale = ((FaceAnimationEntity) baseModel.data).path;
                            currentMalePath = elderPathMale;
                        } else {
                            elderPathFemale = ((FaceAnimationEntity) baseModel.data).path;
                            currentFemalePath = elderPathFemale;
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Set on each successful response, so savePhoto stores the latest result.
                currentPhotoPath = ((FaceAnimationEntity) baseModel.data).path;
                //显示结果图
                if (resultContainer.getVisibility() == View.VISIBLE) {
                    // The overlay is hidden only now, when the result image is ready to show.
                    resultContainer.setVisibility(View.GONE);
                }
                ImageLoadUtils.load(ChildhoodOrOldAgeCameraActivity.this, ((FaceAnimationEntity) baseModel.data).path, photoView);
            }
        }, 4);
    }


    /**
     * Writes the four extras under the keys initData reads; a key changed here must be changed
     * there too.
     */
    public static void start(Activity activity, int sexType, String imagePath, String age, boolean childhoodOrOld) {
        Intent intent = new Intent(activity, ChildhoodOrOldAgeCameraActivity.class);
        intent.putExtra("input_sex_type", sexType);
        intent.putExtra("image_file_path", imagePath);
        intent.putExtra("age", age);
        intent.putExtra("childhood_or_old", childhoodOrOld);//是否是儿童
        activity.startActivity(intent);
    }
}
