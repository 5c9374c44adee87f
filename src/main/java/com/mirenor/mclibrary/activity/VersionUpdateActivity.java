/*
 * Downloads a file from the URL in the launching intent into a save directory while showing
 * progress, and hands it to InstallUtils.install when the type extra is "apk". onCreate runs
 * initViews to read the extras, then startUpdate checks the URL and calls startDownload.
 * startDownload first asks for storage write permission with request code 321, and
 * onRequestPermissionsResult calls it again once that permission is granted. The download listener
 * updates the progress views; on success it sets result 1002, installs and finishes, and on
 * failure it deletes the file and finishes.
 */
package com.mirenor.mclibrary.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.car.FileDownloader;
import android.support.v4.car.InstallUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mirenor.mclibrary.R;
import com.mirenor.mclibrary.basic.BaseActivity;
import com.mirenor.mclibrary.views.CustomProgressBar;

import java.io.File;
import java.io.IOException;

/**
 * 版本更新
 */
public class VersionUpdateActivity extends BaseActivity {

    /**
     * Only index 0 is checked in startDownload, while the whole array is sent with the permission
     * request.
     */
    private static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private CustomProgressBar progressBar;
    private TextView percentText, messageText;
    private String downloadUrl, message;
    private String savePath = null, downloadType;
    /**
     * Set by the download callbacks and read by installApk, including the later call from
     * onActivityResult.
     */
    File apkFile;

    /**
     * 安装文件
     */
    private void installApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            InstallUtils.install(this, apkFile);
        } else {
            InstallUtils.install(this, apkFile);
        }
    }

    /**
     * 下载文件
     */
    private void startDownload() {
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            // No download starts on this pass; request code 321 must match the check in
            // onRequestPermissionsResult, which calls startDownload again when the permission is
            // granted.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 321);
        } else {
            try {
                // Goes through the shared FileDownloader singleton, the same instance onDestroy
                // cancels.
                FileDownloader.getInstance().download(downloadUrl, savePath, "-1", new FileDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(String url, String filePath) {
                        // Result 1002 is set before the install attempt, so the caller receives it
                        // even if installing throws.
                        setResult(1002);
                        Log.e("dev", "下载成功");
                        apkFile = new File(filePath);
                        // Only the "apk" type triggers installation; any other type just finishes
                        // once the download succeeds.
                        if ("apk".equals(downloadType)) {
                            try {
                                installApk();
                            } catch (Exception e) {
                                // An install failure removes the downloaded file, and the activity
                                // still finishes below.
                                try {
                                    InstallUtils.delete(apkFile);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onProgress(String url, int progress) {
                        // Progress is read as 0 to 100; for example 45 gives setPercent(0.45) and
                        // the text "45%".
                        progressBar.setPercent(progress / 100.0);
                        percentText.setText(progress + "%");
                    }

                    @Override
                    public void onFailure(String url) {
                        showToast("文件下载失败,请重试");
                        try {
                            // The failure callback gives no file path, so the path is rebuilt from
                            // savePath plus the URL's last segment, for example savePath/app.apk
                            // for a URL ending in /app.apk.
                            apkFile = new File(savePath, Uri.parse(url).getLastPathSegment());
                            InstallUtils.delete(apkFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
            } catch (IOException e) {
                // An IOException while starting the download ends the activity with the same toast
                // as a failed download.
                e.printStackTrace();
                showToast("文件下载失败,请重试");
                finish();
            }
        }
    }

    public void startUpdate() {
        // An empty or null URL only shows a toast, and the activity stays open on the progress
        // layout.
        if (TextUtils.isEmpty(downloadUrl)) {
            showToast("文件下载地址不可为空");
            return;
        }
        percentText.setText("0%");
        messageText.setText(message);
        startDownload();
    }

    public void initViews() {
        setContentView(R.layout.dialog_download_progress);
        progressBar = findView(R.id.jindu);
        percentText = findView(R.id.baifenbi);
        messageText = findView(R.id.tv_msg);
        // Extras read are url, msg, path and type; path and msg get defaults below when empty.
        downloadUrl = getIntent().getStringExtra("url");
        message = getIntent().getStringExtra("msg");
        savePath = getIntent().getStringExtra("path");
        downloadType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(savePath)) {
            // Without a path extra, files go to the app's internal files directory.
            savePath = getFilesDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(message)) {
            message = "正在下载中，请稍候";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 re-runs installApk on the apkFile already set by onSuccess.
        if (requestCode == 1000) {
            installApk();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before initViews calls setContentView, because window
        // features must be requested before content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        startUpdate();
    }

    @Override
    protected void onDestroy() {
        // The shared downloader is cancelled when the activity goes away, so a running download is
        // not left tied to this screen.
        if (FileDownloader.getInstance() != null) {
            FileDownloader.getInstance().cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 321) {
            // An empty grantResults array is treated as a denial: the toast is shown and the
            // activity finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                showToast("请打开存储权限");
                finish();
            }
        }
    }

}
