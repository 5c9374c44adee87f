/*
 * Shows a picture chosen earlier next to a composed version fetched from the
 * "/image/faceAnimation" service, and lets the user switch between the two and save the composed
 * one. The picture path arrives in the "image_path" extra and is set by start. initViews creates
 * the type list, initData fills it, and loadData builds the two-column chooser and triggers the
 * first fetch. When the ad flag is on, the fetch waits behind a shimmer cover until the user taps
 * it. Any later save or type switch reuses resultPath once a successful response has set it.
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
import com.jizhi.camer.jc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class ComposeResultPageActivity extends BaseActivity {

    private ImageView resultPicture;
    private RecyclerView typeRecycler;
    private RelativeLayout lookResultLayout;

    /**
     * A single-entry array, so the same object serves both the permission check on index 0 and the
     * request.
     */
    private static String[] writeStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Stays null until a request callback succeeds; an empty value is what makes loadResultImage
     * fetch and makes savePhotoToAlbum refuse.
     */
    private String resultPath;
    private String imagePath;
    private List<CameraTypeEntity> cameraTypes;
    /**
     * Holds the type of the last tapped entry; it starts at the int default 0, not 2, even though
     * the second entry is built as selected.
     */
    private int selectedType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_compose_result;
    }

    @Override
    public void initData() {
        // cameraTypes is created in initViews, so this throws NullPointerException unless initViews
        // has already run.
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");
        // The trailing number becomes selectedType on tap: 1 shows the original picture and 2 the
        // composed one, while the boolean sets the initial highlight.
        cameraTypes.add(new CameraTypeEntity("现在", R.drawable.ic_cartoon_xz, false, 1));
        cameraTypes.add(new CameraTypeEntity("漫画", R.drawable.ic_cartoon, true, 2));
    }

    @Override
    public void initViews() {
        cameraTypes = new ArrayList<>();
        resultPicture = findViewById(R.id.im_view_result_picture);
        typeRecycler = findViewById(R.id.im_recycler_type);
        lookResultLayout = findViewById(R.id.lly_look_result_div);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        blurBgImage = findViewById(R.id.blur_bg_image);


    }

    @Override
    public void clickBack(View view) {
        finish();
    }

    /**
     * Type 1 only shows a toast; any other value, including the initial 0, goes through
     * savePhotoToAlbum.
     */
    public void clickSavePhoto(View view) {
        if (selectedType == 1) {
            showToast("保存成功，在相册中查看!");
            return;
        }
        savePhotoToAlbum();
    }

    /**
     * Checks run in order: a visible cover means no result has been fetched, then the file must
     * exist, then write permission is needed. Without permission, the save is retried from
     * onRequestPermissionsResult.
     */
    private void savePhotoToAlbum() {
        boolean fileExists = FileUtils.exists(resultPath);
        if (lookResultLayout.getVisibility() == View.VISIBLE) {
            showToast("图片不存在，请稍后再试");
            return;
        }
        if (!fileExists) {
            showToast("图片不存在，请稍后再试");
            return;
        }
        if (ContextCompat.checkSelfPermission(this, writeStoragePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // The request code 321 must match the value tested in onRequestPermissionsResult, or
            // the save is never retried.
            ActivityCompat.requestPermissions(this, writeStoragePermissions, 321);
            return;
        }
        try {
            AlbumSaver.with(this).save(resultPath, "-1");
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the dialog is dismissed, skips the retry; only index 0 is
        // read because one permission was asked for.
        if (requestCode == 321 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePhotoToAlbum();
        }
    }

    @Override
    public void loadData() {
        // On first load resultPath is still null, so the real image choice is made by
        // loadResultImage right after.
        com.mirenor.mclibrary.utils.ImageLoadUtils.load(this, resultPath, resultPicture);
        initTypeList();
        loadResultImage();
    }

    /**
     * An empty resultPath leads to a fetch, either at once or behind the cover; otherwise the
     * cached result is shown with no new request.
     */
    private void loadResultImage() {
        if (TextUtils.isEmpty(resultPath)) {
            // With ads on, a shimmer cover is shown and the request starts on tap
            if (com.mirenor.mclibrary.utils.SpUtils.getBoolean("is_open_ad", false)) {
                com.mirenor.mclibrary.utils.ImageLoadUtils.loadBlur(this, imagePath, blurBgImage);
                lookResultLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmerAnimation();
                // The cover stays visible until a successful callback hides it, so after a failed
                // request another tap retries.
                shimmerLayout.setOnClickListener(v -> {
                    requestFaceAnimation();
                });
            } else {
                requestFaceAnimation();
            }
        } else {
            lookResultLayout.setVisibility(View.GONE);
            com.mirenor.mclibrary.utils.ImageLoadUtils.load(this, resultPath, resultPicture);
        }
    }

    private void initTypeList() {
        CameraTypeAdapter typeAdapter = new CameraTypeAdapter(R.layout.item_tongyan_camera_type, cameraTypes);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        typeRecycler.setLayoutManager(layoutManager);
        typeRecycler.setHasFixedSize(true);
        typeRecycler.setAdapter(typeAdapter);

        // Clears every highlight before marking the tapped entry, so exactly one entry is selected
        // after the redraw.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<CameraTypeEntity> typeEntities = typeAdapter.getData();
            for (CameraTypeEntity itemEntity : typeEntities) {
                itemEntity.isSelect = false;
            }
            CameraTypeEntity entity = typeAdapter.getItem(position);
            entity.isSelect = true;
            typeAdapter.notifyDataSetChanged();
            selectedType = entity.type;
            if (selectedType == 1) {
                com.mirenor.mclibrary.utils.ImageLoadUtils.load(this, imagePath, resultPicture);
            } else {
                resultPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Type 2 goes back through loadResultImage, so a result already fetched is reused
                // instead of requested again.
                loadResultImage();
            }
        });
    }


    private ShimmerLayout shimmerLayout;
    private ImageView blurBgImage;


    /**
     * Left empty; the faceAnimation response goes to the RequestCallback passed in requestFaceAnimation.
     */
    @Override
    public void onDataResult(Object result, boolean isCache, int flag) {

    }

    /**
     * Puts the path under the same "image_path" key that initData reads.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, ComposeResultPageActivity.class);
        intent.putExtra("image_path", path);
        activity.startActivity(intent);
    }

    /**
     * 请求特效合成图片
     */
    private void requestFaceAnimation() {
        // Both guards return with no message and without showing loading, so the screen stays as
        // it was.
        if (com.mirenor.mclibrary.utils.NetworkUtils.isUnavailable(this)) {
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // Paired with hideLoading at the top of the callback, so any response clears the spinner
        // whatever its content.
        showLoading();
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("file", ImageUtils.encodeImage(imagePath));

        RequestBody requestBody = JsonBody.create("/image/faceAnimation", infoMap);
        ApiCall<BaseModel<FaceAnimationEntity>> call = ApiClient.api().faceAnimation(requestBody);

        // The flag 4 is passed to the runner; this callback does not read its requestCode.
        ApiClient.runner().enqueue(call, new RequestCallback() {
            @Override
            public void onResult(Object result, boolean isSuccess, int requestCode) {
                hideLoading();
                BaseModel resultInfo = (BaseModel) result;
                if (resultInfo == null) {
                    return;
                }
                // A null model, a code other than 200, or null data all leave resultPath empty, so
                // the next tap or type-2 selection requests again.
                if (resultInfo.code != 200) {
                    return;
                }
                if (resultInfo.data == null) {
                    return;
                }
                lookResultLayout.setVisibility(View.GONE);
                resultPath = ((FaceAnimationEntity) resultInfo.data).path;
                com.mirenor.mclibrary.utils.ImageLoadUtils.load(ComposeResultPageActivity.this, resultPath, resultPicture);
            }
        }, 4);
    }
}
