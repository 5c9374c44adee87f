/*
 * Shows a face-fusion result for one selected template and lets the user switch templates, switch
 * gender and save the result. initData reads the photo path, gender, template type and list from
 * the intent and selects the first template. loadData then binds the list and calls
 * showResultOrAd. Results are cached per gender in maps keyed by template id, so returning to a
 * template reuses its path instead of calling /image/faceFusion again. If nothing is cached and
 * the ad flag is on, a blurred template preview waits for a tap before fusion is requested.
 */
package com.camera.myxj.activity.camera;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.support.v4.car.AlbumSaver;
import android.support.v4.car.ApiCall;
import android.support.v4.car.ApiClient;
import android.support.v4.car.JsonBody;
import android.support.v4.car.RequestCallback;
import android.support.v4.car.TemplateAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.myxj.base.BaseActivity;
import com.camera.myxj.entity.FaceFusionEntity;
import com.camera.myxj.entity.TemPlateImgEntity;
import com.camera.myxj.model.BaseModel;
import com.camera.myxj.utils.FileUtils;
import com.camera.myxj.utils.ImageUtils;
import com.camera.myxj.views.ShimmerLayout;
import com.mirenor.mclibrary.utils.ActivityUtils;
import com.mirenor.mclibrary.utils.ImageLoadUtils;
import com.mirenor.mclibrary.utils.LogUtil;
import com.mirenor.mclibrary.utils.SpUtils;
import com.jizhi.camer.jc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 选择模板进行合成页面
 */

public class TemplateFusionCameraActivity extends BaseActivity {
    // 内存读取权限
    private static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextView sexSwitchText;    // 性别按钮
    private ImageView resultImage;          // 结果图片
    private TemplateAdapter templateAdapter;        // 模板适配器
    private RecyclerView templateRecycler;  // recyclerView
    private RelativeLayout adLayout;        //  广告布局
    private ShimmerLayout adShimmer;        // 广告遮罩
    private ImageView adBlurImage;          // 模糊后的图片

    private List<TemPlateImgEntity> templateList;     // 模板数据集合
    private Map<String, String> maleResults;          // 男性结果集合   key:模板id   value:合成后的图片地址
    private Map<String, String> femaleResults;        // 女性结果集合   key:模板id   value:合成后的图片地址

    /**
     * A value of 1 selects the male map and labels; any other value takes the female side.
     */
    private int sexType;                        // 选中性别 ，男  女
    private String imagePath;

    /**
     * Sent as templateId in fusion requests and used as the cache key in putResult.
     */
    private String selectedTemplateId;                 // 用户选择的模板

    /**
     * Null when the selected template has no cached result, which makes showResultOrAd request
     * fusion or show the ad layer.
     */
    private String resultPath;

    private String templateUrl;                        // 选择的模板路径
    /**
     * Sent with gender on template requests; the value 12 also swaps the gender button labels.
     */
    private int templateType;                         // 模板类型
    // 保存图片
    private void savePhoto() {
        boolean exists = FileUtils.exists(resultPath);
        // A visible ad layer means no result is shown yet, so saving is refused even if an older
        // resultPath exists on disk.
        if (adLayout.getVisibility() == View.VISIBLE) {
            showToast("图片不存在，请稍后再试");
            return;
        }

        if (!exists) {
            showToast("图片不存在，请稍后再试");
            return;
        }
        // Without write permission it requests code 321, and onRequestPermissionsResult calls
        // savePhoto again once granted.
        if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 321);
        } else {
            try {
                AlbumSaver.with(this).save(resultPath, "-1");
            } catch (Exception e) {
                // A failed save ends the method without any toast.
                return;
            }
        }
    }

    // 请求合成照片
    private void requestFaceFusion() {
        if (ActivityUtils.isUnavailable(this)) {
            return;
        }

        // An empty template list gives a failure toast and sends no request.
        if (templateList.isEmpty()){
            dismissComposeLoadingDialog();
            showToast("合成失败，请稍后再试！");
            return;
        }

        showComposeLoadingDialog();
        Map<String, Object> trueParams = new HashMap<>();
        trueParams.put("templateId", selectedTemplateId);
        // imagePath holds the path passed by TakePictureActivity, so it is converted to Base64
        // on every request.
        trueParams.put("file", ImageUtils.encodeImage(imagePath));
        RequestBody requestBody = JsonBody.create("/image/faceFusion", trueParams);

        ApiCall<BaseModel<FaceFusionEntity>> call = ApiClient.api().faceFusion(requestBody);

        ApiClient.runner().enqueue(call, new RequestCallback() {
            @Override
            public void onResult(Object object, boolean isSuccess, int requestId) {
                // The dialog closes before any check, so every exit below leaves it closed.
                dismissComposeLoadingDialog();

                BaseModel<FaceFusionEntity> mBestModel = (BaseModel<FaceFusionEntity>) object;
                if (mBestModel == null) return;
                if (mBestModel.code != 200) {
                    // Only non-200 responses show the server's message; a null model or null data
                    // returns silently.
                    showToast(mBestModel.message);
                    return;
                }
                if (mBestModel.data == null) return;

                // The ad layer hides only when a result arrives, which savePhoto relies on.
                if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mBestModel.data.path)) {
                    resultPath = mBestModel.data.path;
                    ImageLoadUtils.load(TemplateFusionCameraActivity.this, resultPath, resultImage);
                    // The result is cached under the current template id in the current gender's
                    // map, which the item click reads later.
                    putResult(selectedTemplateId, mBestModel.data.path);

                }
            }
        }, 1);

    }


    // 获取模板数据
    private void requestTemplates() {
        if (ActivityUtils.isUnavailable(this)) {
            return;
        }
        showComposeLoadingDialog();

        Map<String, Object> trueParams = new HashMap<>();
        trueParams.put("templateType", templateType);
        trueParams.put("gender", sexType);

        RequestBody requestBody = JsonBody.create("/image/getTemplateImg", trueParams);
        ApiCall<BaseModel<List<TemPlateImgEntity>>> call = ApiClient.api().getTemplateImg(requestBody);

        ApiClient.runner().enqueue(call, new RequestCallback() {
            @Override
            public void onResult(Object object, boolean isSuccess, int requestId) {
                // A null, non-200 or empty response leaves the current list unchanged.
                dismissComposeLoadingDialog();
                BaseModel<List<TemPlateImgEntity>> model = (BaseModel<List<TemPlateImgEntity>>) object;
                if (model == null) {
                    return;
                }
                if (model.code != 200) {
                    return;
                }
                if (model.data == null) {
                    return;
                }
                if (model.data.isEmpty()) {
                    return;
                }
                templateList.clear();
                // Replaces the field with the list for the new gender and hands it to the adapter.
                templateList = model.data;
                if (templateAdapter != null){
                    templateAdapter.setNewData(templateList);
                }
            }
        }, 3);
    }

    // 模板列表
    private void setupTemplateList(){
        // The adapter starts with the list read in initData, including the first-item selection
        // made there.
        templateAdapter = new TemplateAdapter(R.layout.item_tongyan_camera_type, templateList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateRecycler.setLayoutManager(linearLayoutManager);
        templateRecycler.setHasFixedSize(true);
        templateRecycler.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener((adapter, view, position) -> {
            // list遍历所有对象，设置false,再设置点击到的item为true
            for (TemPlateImgEntity templateImgEntity : templateAdapter.getData()) {
                templateImgEntity.isSelect = false;
            }
            TemPlateImgEntity selectedTemplate = templateAdapter.getItem(position);
            selectedTemplate.isSelect = true;
            templateAdapter.notifyDataSetChanged();

            LogUtil.d("TemplateFusionCameraAct", "adapter男性个数==" + maleResults.size());
            LogUtil.d("TemplateFusionCameraAct", "adapter女性个数==" + femaleResults.size());

            // 合成之后的图片结果因为性别而异
            if (sexType == 1) {
                // A template not fused yet for this gender leaves resultPath null, so
                // showResultOrAd requests fusion or shows the ad.
                resultPath = maleResults.get(selectedTemplate.id);

            } else {
                resultPath = femaleResults.get(selectedTemplate.id);
            }

            // Set before showResultOrAd, which uses templateUrl for the blurred preview and
            // selectedTemplateId for fusion.
            selectedTemplateId = selectedTemplate.id;
            templateUrl = selectedTemplate.url;
            showResultOrAd();

        });
    }

    // 更新性别按钮
    private void updateSexSwitchText() {
        // Type 12 shows the opposite label for the same sexType: with 1 it shows the male label
        // there but the female label for other types.
        if (templateType == 12) {
            if (sexType == 1) {
                sexSwitchText.setText("切换男性");
            } else {
                sexSwitchText.setText("切换女性");
            }
        } else {
            if (sexType == 1) {
                sexSwitchText.setText("切换女性");
            } else {
                sexSwitchText.setText("切换男性");
            }
        }
    }

    private void showResultOrAd() {
        // 读取广告配置
        boolean isAdOpen = SpUtils.getBoolean("is_open_ad", false);
        // A cached result is shown at once. Otherwise the ad flag decides whether fusion waits for
        // a tap on the shimmer or starts now.
        if (!TextUtils.isEmpty(resultPath)) {
            adLayout.setVisibility(View.GONE);
            ImageLoadUtils.load(this, resultPath, resultImage);
        } else if (isAdOpen){
            adLayout.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadBlur(this, templateUrl, adBlurImage);
            adShimmer.startShimmerAnimation();
            // Each call replaces the listener, and the tap reads selectedTemplateId when it fires,
            // so it fuses the template selected last.
            adShimmer.setOnClickListener(v -> {
                requestFaceFusion();
            });
        } else {
            requestFaceFusion();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tongyan_camera;
    }

    @Override
    public void clickBack(View v) {
        finish();
    }

    public void clickSavePhoto(View v) {
        savePhoto();
    }

    @Override
    public void initViews() {
        // Both caches start empty, so the first view of each template for a gender needs a fusion
        // request.
        maleResults = new HashMap<>();
        femaleResults= new HashMap<>();
        // 绑定View
        resultImage = findViewById(R.id.im_tongyan_photo);
        templateRecycler = findViewById(R.id.recycler_type);
        sexSwitchText = findViewById(R.id.tv_qiehuan_title);
        adLayout = findViewById(R.id.lly_look_result_div);
        adShimmer = findViewById(R.id.shimmer_layout);
        adBlurImage = findViewById(R.id.blur_bg_image);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only for the code savePhoto used, and only if the first permission was granted.
        if (requestCode == 321) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePhoto();
            }
        }
    }

    @Override
    public void loadData() {

        // 性别切换
        sexSwitchText.setOnClickListener(v -> {
            // Flips 1 to 0 and any other value to 1, then refreshes the label and reloads
            // templates for the new gender.
            if (sexType == 1) {
                sexType = 0;
            } else {
                sexType = 1;
            }
            updateSexSwitchText();
            requestTemplates();
        });

        // 回显模板
        setupTemplateList();

        // 结果
        showResultOrAd();
    }

    @Override
    public void onDataResult(Object object, boolean isCache, int requestId) {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default gender and template type to 0, and templateList stays null if
            // the list extra is absent.
            sexType = intent.getIntExtra("input_sex_type", 0);
            imagePath = intent.getStringExtra("image_base64");
            templateType = intent.getIntExtra("template_type", 0);
            templateList = intent.getParcelableArrayListExtra("template_img_list_data");
        }
        updateSexSwitchText();
        // Only index 0 is marked selected, and its url and id are taken, so loadData's
        // showResultOrAd has a template to fuse.
        if (templateList != null) {
            for (int i = 0; i < templateList.size(); i++) {
                if (i == 0) {
                    templateList.get(i).isSelect = true;
                    templateUrl = templateList.get(i).url;
                    selectedTemplateId = templateList.get(i).id;
                } else {
                    templateList.get(i).isSelect = false;
                }
            }
        }
    }

    /**
     * Writes to the map for the current sexType, the same map the item click reads from.
     */
    private void putResult(String templateId, String resultPath) {
        if (sexType == 1) {
            maleResults.put(templateId, resultPath);
        } else {
            femaleResults.put(templateId, resultPath);
        }
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * list must be an ArrayList, since it is cast for putParcelableArrayListExtra. image_url is
     * written here but initData does not read it.
     */
    public static void start(Activity activity, int sexType, String imageUrl, String imagePath, List<TemPlateImgEntity> list, int templateType) {
        Intent intent = new Intent(activity, TemplateFusionCameraActivity.class);
        intent.putExtra("input_sex_type", sexType);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("image_base64", imagePath);
        intent.putExtra("template_type", templateType);
        intent.putParcelableArrayListExtra("template_img_list_data", (ArrayList<? extends Parcelable>) list);
        activity.startActivity(intent);
    }
}
