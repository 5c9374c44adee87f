/*
 * Runs the launch screen. Once the stored agreement flag is set, or AgreementActivity returns
 * RESULT_OK, it starts a progress bar that advances by a random step every 120 ms on the main
 * looper, and it opens HomeActivity when the bar reaches 100. The jumped flag and the clearing of
 * the handler keep the home screen from being started twice.
 */
package com.camera.myxj.activity.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.camera.myxj.HomeActivity;
import com.camera.myxj.activity.AgreementActivity;
import com.camera.myxj.base.BaseActivity;
import com.camera.myxj.utils.RandomUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.mirenor.mclibrary.utils.SpUtils;
import com.jizhi.camer.jc.R;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class ColdSplashActivity extends BaseActivity {

	private int progress;
	private ZzHorizontalProgressBar progressBar;
	/**
	 * Guards jumpToHome so HomeActivity starts at most once.
	 */
	private boolean jumped = false;

	@Override
	public void initViews() {

		ImmersionBar statusBar = ImmersionBar.with(this);
		statusBar.transparentStatusBar();
		statusBar.fitsSystemWindows(true);
		statusBar.init();

		progressBar = findViewById(R.id.progress);



	}

	@Override
	public void initData() {
	}

	/**
	 * 开始启动页面
	 */
	@Override
	public void initListeners() {
		// Without the stored agreement flag, progress waits for AgreementActivity's result under
		// request code 3021.
		boolean hasAgree = SpUtils.getBoolean("have_agreement",false);
		if(hasAgree){

			Message msg = new Message();
			// The first tick adds 4, and later ticks choose their own steps.
			msg.arg1 = 4;
			msg.what = 1;
			progressHandler.sendMessage(msg);
		}else{
			Intent intent = new Intent(ColdSplashActivity.this, AgreementActivity.class);
			startActivityForResult(intent,3021);
		}
	}


	@Override
	public int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}


	@Override
	public void onDataResult(Object result, boolean isSuccess, int resultCode) {

	}

	private void jumpToHome(){
		//避免重复跳转
		if (jumped) return;
		jumped = true;

		Intent intent = new Intent(ColdSplashActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);


		// Any result for 3021 other than RESULT_OK starts no ticks.
		if(resultCode == RESULT_OK && requestCode == 3021){
			Message msg = new Message();
			msg.arg1 = 4;
			msg.what = 1;
			progressHandler.sendMessage(msg);
		}
	}

	private Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress is clamped to 100 so the bar never overshoots. For example, 97 plus a step
			// of 5 gives 100 and ends the loop.
			progress += msg.arg1;
			if (progress > 100) {
				progress = 100;
			}

			progressBar.setProgress(progress);

			if (progress >= 100) {
				progressBar.setVisibility(View.GONE);
				jumpToHome();
				// Clears the queued ticks and drops the handler, which is why onDestroy checks for
				// null.
				progressHandler.removeCallbacksAndMessages(null);
				progressHandler = null;

			} else {
				Message message = new Message();
				// The step is one more than RandomUtils.randomInt(6). Only arg1 is read in
				// handleMessage, so the unset what field does not matter.
				message.arg1 = RandomUtils.randomInt(6) + 1;
				progressHandler.sendMessageDelayed(message, 120);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks would still open HomeActivity after a back press.
		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}
	}

}
