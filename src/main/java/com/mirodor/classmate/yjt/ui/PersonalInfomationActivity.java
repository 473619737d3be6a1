/*
 * Shows the signed-in user's name and avatar from the SessionManager singleton, and lets the user
 * replace the avatar. A tap on the header row or the image opens a system image chooser with
 * request code 3. The chosen file's path is passed to CropImageActivity with request code 256.
 * When that returns result 257 with extras, an upload task runs on a new thread, and each failure
 * along the way sends message 4 to the PersonalInfomationHandler. The session is written to the
 * instance-state bundle under "UserInfo" and read back in onCreate, and loadAvatar runs in both
 * onCreate and onResume.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.SessionManager;

/**
 * 个人信息页面activity的布局文件包含的控件包括：
 * <br/>----1-1.用户的头像
 * <br/>----1-2.显示用户的姓名
 */
public class PersonalInfomationActivity extends Activity {
	static final String logTag = "YJT-" + PersonalInfomationActivity.class.getSimpleName();
	ProgressDialog progressDialog;
	Handler handler = new PersonalInfomationHandler(this);
	private ImageView avatarView;
	String avatarUrl;
	private TextView nameView;
	/**
	 * Shared by every avatar display; memory and disk caching let the repeated loadAvatar calls
	 * from onResume reuse the image already fetched for the same URL.
	 */
	public static final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * 显示进度对话框，第一次调用时创建
	 * 
	 * @param message 对话框显示的文字
	 */
	void showProgress(String message) {
		// The dialog is built once and reused; it is not cancelable, so only dismissProgress
		// closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		// Nothing is shown while the activity is finishing; if the dialog is already visible, its
		// message is left unchanged.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * 从本地进行图片的选择的函数
	 */
	private void pickAvatarImage() {
		// When HttpUtils reports a fast double click the tap is ignored, so two quick taps do not
		// open two choosers.
		if (!HttpUtils.isFastDoubleClick()) {
			if (!HttpUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "无网络连接,不能修改头像！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
			pickIntent.setType("image/*");
			Intent chooserIntent = Intent.createChooser(pickIntent, "选择图片");
			// Request code 3 is matched in onActivityResult to move on to cropping.
			startActivityForResult(chooserIntent, 3);
		}
	}

	/**
	 * 关闭正在显示的进度对话框
	 */
	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Rereads the head URL from the session on each call, so a changed URL shows up on resume. An
	 * empty URL leaves the current image as it is, and nothing is displayed unless the loader was
	 * initialised, which onCreate does.
	 */
	final void loadAvatar() {
		avatarUrl = SessionManager.getInstance().getHeadUrl();
		if (TextUtils.isEmpty(avatarUrl))
			return;
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(avatarUrl, avatarView, displayImageOptions);
	}

	/**
	 * 
	 * @param v 监听的控件
	 */
	public void doBtnAction(View v) {
		// The header row and the avatar image both start the same pick flow.
		switch (v.getId()) {
		case R.id.acd_ll_back:
			this.onBackPressed();
			break;
		case R.id.api_rl_head:
			// 进行图片的选择
			pickAvatarImage();
			break;
		case R.id.api_iv_head:
			// 进行图片的选择
			pickAvatarImage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 图片从本地选择返回
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// A missing result intent, or a URI that HttpUtils cannot turn into a path, ends the
			// flow with handler message 4 and no crop step.
			if (data == null) {
				Log.i("onActivityResult", "data == null");
				handler.sendEmptyMessage(4);
				return;
			}
			Uri uri = data.getData();
			String path = HttpUtils.getPathFromUri(this, uri);
			if (path == null) {
				Log.i("onActivityResult", "path == null");
				handler.sendEmptyMessage(4);
				return;
			}
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("restorePath", path);
			// The crop screen's reply is handled by the request 256 / result 257 branch below.
			startActivityForResult(intent, 256);
		}

		// 图片裁剪之后返回
		if (requestCode == 256 && resultCode == 257) {
			// 上传图片
			if (data == null) {
				handler.sendEmptyMessage(4);
			} else if (data.getExtras() == null) {
				handler.sendEmptyMessage(4);
			} else {
				// The upload task receives this activity and the crop's extras, and runs off the
				// main thread.
				Thread r = new Thread(new PersonalInfomationPortraitUploadTask(this, data.getExtras()));
				r.start();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The serialized session is restored before the layout reads the name and head URL, so a
		// recreated activity still shows the user; this must stay ahead of the view setup.
		if (null != savedInstanceState) {
		  SessionManager restore = (SessionManager) savedInstanceState.getSerializable("UserInfo" );
		  if (null != restore) 
			  SessionManager.getInstance().restore(restore);
		}
		
		setContentView(R.layout.activity_personal_information);

		avatarUrl = SessionManager.getInstance().getHeadUrl();

		// Initialises the shared ImageLoader with its default configuration only the first time;
		// loadAvatar displays nothing until this has run.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		avatarView = (ImageView) findViewById(R.id.api_iv_head);
		nameView = (TextView) findViewById(R.id.api_tv_name);
		nameView.setText(SessionManager.getInstance().getName());
		loadAvatar();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAvatar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the whole session singleton under the same "UserInfo" key that onCreate reads
		// back.
		outState.putSerializable("UserInfo", SessionManager.getInstance());
		super.onSaveInstanceState(outState);
	}

}
