/*
 * Composes and publishes a class notice made of a title, a body, up to six images and one or more
 * target classes. The selected images live in the static selectedImages list, which is shared by
 * all instances. That list is saved as JSON to SharedPreferences in onPause and
 * onSaveInstanceState, read back in onCreate and onNewIntent, and merged with any "image_list"
 * extra. Classes come from SessionManager with the current class preselected, and are picked in a
 * dialog. publishNotification copies the images and a JSON file into a folder, zips it, uploads
 * it, and reports each outcome to PublishTzHandler by message number.
 */
package com.mirodor.classmate.yjt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bjq.adapter.PublishImageAdapter;
import com.mirodor.classmate.yjt.bjq.bean.ImageItem;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.common.ZipUtils;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.chat.ClassChoiceAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布通知界面的页面activity的布局文件中包括的控件如下：----1.EditText发布通知
 * 的标题控件----2.EditText发布通知的正文内容控件----3.GridView
 * 用来显示本地选择的图片的GridView控件
 * ----4.点击的显示所有班级的列表的按钮，弹出班级的选择对话框
 * ----5.声明读取到的班级的列表信息
 * ----6.发布按钮
 *     ------(1)------点击方法的实现------(2)------调用上传图片到服务器的接口
 * @classname PublishTzActivity
 */
public class PublishTzActivity extends Activity {
	static final String logTag = "YJT-" + PublishTzActivity.class.getSimpleName();
	/**
	 * Static, so its contents outlive this activity and carry over to later instances; it is a raw
	 * List holding ImageItem objects.
	 */
	public static List selectedImages = new ArrayList(); // 选中图片
	private PublishImageAdapter imageAdapter; // 图片集合适配器
	private LinearLayout publishLayout;// 发布的布局
	GridView imageGrid; // 提交图片的表格
	private List allClasses; // 班级所有的列表信息
	/**
	 * This same list object is handed to ClassChoiceAdapter; confirmClassChoice refills it in
	 * place rather than replacing it, so every holder keeps seeing the current choice.
	 */
	List selectedClasses; // 选择过的班级信息列表
	private TextView chosenClassesText; // 根据选中的班级，显示选中的班级的列表的文本
	private ClassInfo currentClass;// 当前班序的信息

	ProgressDialog progressDialog;
	// 声明文本的显示控件
	EditText contentEdit;
	// 声明标题的显示控件
	EditText titleEdit;
	ClassChoiceAdapter classAdapter; // 班级信息列表
	Button selectAllButton; // 全选按钮

	/**
	 * The file the camera writes to; onActivityResult reads it, so onSaveInstanceState stores it
	 * in case the activity is recreated while the camera is open.
	 */
	private String photoPath = ""; // 拍摄的图片存储的位置
	// PhotoPopupWindow 内部类
	PhotoPopupWindow photoPopup;
	Dialog classDialog;
	/**
	 * 创建handler进行相关信息的传递
	 */
	Handler handler = new PublishTzHandler(this);

	/**
	 * 关闭正在显示的进度对话框
	 */
	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示进度对话框，第一次调用时创建
	 * 
	 * @param message 对话框显示的文字
	 */
	void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * 还可以选择的图片数量，最多6张
	 */
	static int getRemainingImageCount() {
		// Clamped at zero, so a list holding 7 items gives 0 rather than -1.
		int count = 6 - selectedImages.size();
		return count < 0 ? 0 : count;
	}

	static int getSelectedImageCount() {
		return selectedImages == null ? 0 : selectedImages.size();
	}

	private void saveTempImages() {
		SharedPreferences preferences = getSharedPreferences("myApp", Activity.MODE_PRIVATE);
		// fastjson serialises each ImageItem; restoreTempImages reads the list back as
		// ImageItem.class from the same "myApp" key "pref_temp_images".
		String json = JSON.toJSONString(selectedImages);
		preferences.edit().putString("pref_temp_images", json).commit();
	}

	/**
	 * 清除暂存的图片列表
	 */
	void clearTempImages() {
		getSharedPreferences("myApp", Activity.MODE_PRIVATE).edit().remove("pref_temp_images").commit();
	}

	private void restoreTempImages() {
		SharedPreferences preferences = getSharedPreferences("myApp", Activity.MODE_PRIVATE);
		String json = preferences.getString("pref_temp_images", null);
		// When data is stored, the static list is replaced by a new parsed object; when nothing is
		// stored, the existing list is kept. Since the object can change, onResume passes the
		// current list to the adapter.
		if (!TextUtils.isEmpty(json)) {
			selectedImages = JSON.parseArray(json, ImageItem.class);
		}
	}

	/**
	 * 把标题、内容和图片打包成zip后上传到服务器，通过handler通知结果
	 */
	boolean publishNotification() throws Exception {
		boolean published = false;
		// Message 0 is sent on every call, before any check.
		handler.sendEmptyMessage(0);
		// Checks run in a fixed order: no class selected gives message 5, an empty title gives 3,
		// an empty body gives 4, and only after all pass is the upload built.
		if (selectedClasses != null && selectedClasses.size() != 0) {
			String title = titleEdit.getText().toString().trim();
			String content = contentEdit.getText().toString().trim();
			if (title.length() == 0) {
				handler.sendEmptyMessage(3);
			} else {
				if (content.length() != 0) {
					// Line breaks are sent as HTML, so "a\nb" becomes "a<br>b".
					String htmlContent = content.contains("\n") ? content.replace("\n", "<br>") : content;
					String fullTitle = titleEdit.getText().toString().trim();
					// The title is cut to at most 140 characters; a 200-character title sends only
					// its first 140.
					String shortTitle = fullTitle.length() > 140 ? fullTitle.substring(0, 140) : fullTitle;
					JSONObject json = new JSONObject();
					List imagePaths = new ArrayList<>();
					for (ImageItem item : (List<ImageItem>) selectedImages) {
						imagePaths.add(item.imagePath);
					}
					String uploadDir = AppPaths.tzPublishDir + "/items";
					File dir = new File(uploadDir);
					// Deleting and recreating the folder keeps images from an earlier publish out
					// of this zip.
					if (dir.exists()) {
						HttpUtils.deleteFile(dir);
					}
					dir.mkdir();
					int index = 1;
					int imageCount = 0;
					for (String path : (List<String>) imagePaths) {
						// The number goes up only when a copy succeeds, so names stay gap-free.
						// For example, three paths with the second failing give 1.png and 2.png
						// and an imageCount of 2.
						if (HttpUtils.copyFile(path, uploadDir + "/" + index + ".png")) {
							imageCount++;
							index++;
						}
					}
					int classCount = 0;
					String classIds = "";
					for (ClassInfo classInfo : (List<ClassInfo>) selectedClasses) {
						// Builds a comma-separated id list; ids 12 and 15 give "12,15".
						classIds = classCount == 0 ? classIds + classInfo.getClassId()
								: classIds + "," + classInfo.getClassId();
						classCount++;
					}
					Log.i("--9090", "classIdListStr:" + classIds + ",imageSize:" + imageCount);
					String jsonPath = uploadDir + "/noti.json";
					json.put("classIdList", classIds);
					json.put("title", shortTitle);
					json.put("content", htmlContent);
					json.put("imageSize", imageCount);
					// noti.json is written into the same folder, so the zip holds the numbered
					// images plus this metadata.
					HttpUtils.writeStringToFile(json.toString(), jsonPath);
					String zipPath = uploadDir + ".zip";
					// The archive is written beside the folder as items.zip.
					ZipUtils.zipDirectory(uploadDir, zipPath);
					File zipFile = new File(zipPath);
					Map params = new HashMap<>();
					params.put("tokenId", SessionManager.getInstance().getTokenId());
					params.put("useUploadFile", "1");
					// Sends the zip together with the session token and useUploadFile=1; a null
					// response is reported as message 2.
					String response = HttpUtils.uploadFile(
							"http://203.0.113.10:80/youjiao/mobile/TeacherCommon.action?sendNotification=", params,
							zipFile);
					Log.d(logTag, "responseMsg:" + response);
					if (response == null) {
						Log.d(logTag, "responseMsg is null");
						handler.sendEmptyMessage(2);
						return published;
					}
					// An errorCode of 0 gives message 1 and returns true, and any other code gives
					// message 2. A response that is not JSON throws to the caller.
					if (new JSONObject(response).getInt("errorCode") == 0) {
						handler.sendEmptyMessage(1);
						return true;
					}
					handler.sendEmptyMessage(2);
					return published;
				}
				handler.sendEmptyMessage(4);
			}
		} else {
			handler.sendEmptyMessage(5);
		}
		return published;
	}

	/**
	 * 根据selectedClasses选择的班级进行TextView的显示更新
	 */
	final void updateChosenClassText() {
		// A null or empty selection shows a prompt instead. Otherwise the names are joined, each
		// followed by a space, so two classes show as "A B ".
		if (null == selectedClasses || selectedClasses.size() == 0) {
			chosenClassesText.setText("您还没有选择班级");
			return;
		}

		String classNames = "";
		for (Object item : selectedClasses)
			classNames += ((ClassInfo) item).getClassName() + " ";

		chosenClassesText.setText(classNames);
	}

	/**
	 * 确认班级的选择：关闭对话框并更新选中的班级
	 */
	void confirmClassChoice() {
		classDialog.dismiss();
		// Cleared and refilled in place, so the adapter, which holds this list, sees the new
		// selection.
		selectedClasses.clear();
		selectedClasses.addAll(classAdapter.getCheckedClasses());
		updateChosenClassText();
	}

	/**
	 * 声明调用拍照功能
	 */
	public final void takePhoto() {
		// 执行拍照前，应该先判断SD卡是否存在
		String sdState = Environment.getExternalStorageState();
		// The photo file goes under imgTmpDir, so the camera is started only when external storage
		// is mounted.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
			/**
			 * 通过设置intent的数据对应EXTRA_OUTPUT为Uri来实现照片文件的保存到设定的位置
			 */
			// 存放照片的文件夹
			File file = new File(AppPaths.imgTmpDir + "/");
			// A timestamp name gives each capture its own file in that folder.
			file = new File(file, String.valueOf(System.currentTimeMillis()) + ".jpg");// 以当前时间命名文件
			if (!file.exists()) {// 文件不存在的话，就创建所在的文件夹
				file.getParentFile().mkdirs();
			} else if (file.exists()) {
				file.delete();
			}
			// Stored before launching because the camera writes to this Uri and onActivityResult
			// adds photoPath, not anything from the result intent.
			photoPath = file.getPath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 设置系统相机拍摄照片完成后图片文件的存放地址

			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 给控件支持透明度的操作
	 * 
	 * @param alpha 透明度的参数:0.0-1.0 0.0 表示完全透明, 1.0 表示完全不透明
	 */
	public final void setWindowAlpha(float alpha) {

		// Dims what is behind the window, then applies the alpha; DismissListener sets it back to
		// 1 when the photo popup closes.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 再设置alpha值
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = alpha;
		this.getWindow().setAttributes(lp);
	}

	/**
	 * 布局文件中的各个按钮结合的响应函数
	 * 
	 * @param v 点击的控件
	 */
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ap_ll_back:
			this.onBackPressed();
			break;
		case R.id.ll_choose_classes:
			// 初始化弹出的班级的列表信息
			classAdapter.setData(allClasses, selectedClasses);
			if (null != selectAllButton) {
				if (allClasses.size() == selectedClasses.size())
					selectAllButton.setText(getResources().getText(R.string.no_choose_all));
				else
					selectAllButton.setText(getResources().getText(R.string.choose_all));
			}
			classDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 通过startActivityForResult(intent, requestCode);返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("--89--", "执行onActivityResult,path=" + photoPath + ",resultCode=" + resultCode);
		switch (requestCode) {
		case 0:// 拍照之后的结果
			// A photo is added only if fewer than six are selected and the camera reported
			// RESULT_OK; the grid is then refreshed.
			if (selectedImages.size() < 6 && resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(photoPath)) {
					ImageItem item = new ImageItem();
					item.imagePath = photoPath;
					selectedImages.add(item);
					Log.i("--89--", "执行onActivityResult,mDataList.size()=" + selectedImages.size());
					imageAdapter.updateData(selectedImages);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 当activity被创建的时候的响应函数
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("--89--", "执行onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish_tz);

		// The session is restored before the class list and current class are read from it below.
		if (null != savedInstanceState) {
			SessionManager restore = (SessionManager) savedInstanceState.getSerializable("UserInfo");
			if (null != restore)
				SessionManager.getInstance().restore(restore);
		}

		// 声明保存拍摄的照片的信息
		if (null != savedInstanceState)
			photoPath = savedInstanceState.getString("path", "");

		// 从SharedPreferences恢复暂存的图片
		restoreTempImages();
		// 从其他界面进行传递的参数的返回
		List list = (List) this.getIntent().getSerializableExtra("image_list");
		// Intent images are added only on a fresh start; after recreation the preferences already
		// hold them, and adding them again would duplicate entries.
		if (null != list && null == savedInstanceState)
			selectedImages.addAll(list);
		allClasses = new ArrayList();
		allClasses.addAll(SessionManager.getInstance().getClassList());
		selectedClasses = new ArrayList();
		currentClass = SessionManager.getInstance().getCurrentClass();
		if (currentClass != null)
			selectedClasses.add(currentClass);

		/**
		 * 显示图片
		 */
		imageGrid = (GridView) findViewById(R.id.gridview);
		imageGrid.setSelector(new ColorDrawable(0));
		imageAdapter = new PublishImageAdapter(this, selectedImages);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new PublishTzItemClickListener(this));

		/**
		 * 获取控件
		 */
		contentEdit = (EditText) findViewById(R.id.et_content);
		titleEdit = (EditText) findViewById(R.id.et_title);
		chosenClassesText = (TextView) findViewById(R.id.tv_now_choosed_classes);
		updateChosenClassText();
		/**
		 * 发布的监听响应
		 */
		publishLayout = (LinearLayout) findViewById(R.id.ap_ll_publish);
		publishLayout.setOnClickListener(new PublishTzUploadClickListener(this));

		/**
		 * 班级的选择
		 */
		View classChoiceView = LayoutInflater.from(this).inflate(R.layout.view_dialog_tz_class_choice, null);
		ListView classChoiceList = (ListView) classChoiceView.findViewById(R.id.lv_vdrc_class); // 班级的信息
		Button okButton = (Button) classChoiceView.findViewById(R.id.btn_vdrc_ok);
		Button cancelButton = (Button) classChoiceView.findViewById(R.id.btn_vdrc_cancel);
		selectAllButton = (Button) classChoiceView.findViewById(R.id.btn_vdrc_choose_all);

		// The adapter shares allClasses and selectedClasses with the activity instead of copying
		// them.
		classAdapter = new ClassChoiceAdapter(PublishTzActivity.this, allClasses, selectedClasses);
		classChoiceList.setAdapter(classAdapter);
		classChoiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); // 设置多选
		classChoiceList.setSelector(new ColorDrawable(0));
		classChoiceList.setOnItemClickListener(new PublishTzClassItemClickListener(this));
		okButton.setOnClickListener(new ClassChoiceOkListener(this));
		cancelButton.setOnClickListener(new ClassChoiceCancelListener(this));
		selectAllButton.setOnClickListener(new SelectAllClassesListener(this));

		classDialog = new Dialog(PublishTzActivity.this, R.style.dialog);
		classDialog.setContentView(classChoiceView);
		Window dialogWindow = classDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Computes 80% of the screen width and 50% of its height; a 1080x1920 screen gives
		// 864x960.
		lp.width = (int) (MyApplication.screenWidth * 0.8);
		lp.height = (int) (MyApplication.screenHeight * 0.5);
		dialogWindow.setGravity(Gravity.CENTER);
	}

	/**
	 * 当activity 被销毁的时候的操作
	 */
	@Override
	protected void onDestroy() {
		Log.i("--89--", "执行onDestroy");
		// The popup window is dismissed before the activity window goes away.
		if (photoPopup != null) {
			photoPopup.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("--89--", "执行onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
		// The list is cleared, reloaded from preferences and extended with the new intent's
		// images; onResume then refreshes the grid.
		selectedImages.clear();
		restoreTempImages();
		List list = (List) this.getIntent().getSerializableExtra("image_list");
		if (null != list)
			selectedImages.addAll(list);
		Log.i("--89--", "执行mDataList.size()=" + selectedImages.size());
	}

	@Override
	protected void onPause() {
		Log.i("--89--", "执行onPause");
		super.onPause();
		// Saving on pause keeps the selection while the user is away at the camera or another
		// screen.
		saveTempImages();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Log.i("--89--", "执行onResume");
		super.onResume();
		Log.i("--89--", "执行onResume,mDataList.size()=" + selectedImages.size());
		// Gives the adapter the current static list, which may be a new object after
		// restoreTempImages.
		imageAdapter.updateData(selectedImages);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i("--89--", "执行onSaveInstanceState");
		// photoPath must survive recreation so the camera's result can still be added.
		outState.putString("path", photoPath);
		outState.putSerializable("UserInfo", SessionManager.getInstance());
		super.onSaveInstanceState(outState);
		saveTempImages();
	}

	/**
	 * 拍照功能按钮时候需要弹出的窗口内容，拍照和从相册的选择
	 */
	public final class PhotoPopupWindow extends PopupWindow {

		/**
		 * The popup shows itself at the bottom of parent as soon as it is constructed, and each
		 * button's listener holds this popup.
		 */
		public PhotoPopupWindow(Context context, View parent) {
			View view = View.inflate(context, R.layout.item_popupwindow2, null);
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button photoButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			cameraButton.setOnClickListener(new PopupCameraListener(this));
			photoButton.setOnClickListener(new PopupPhotoListener(this));
			cancelButton.setOnClickListener(new PopupCancelListener(this));
			// DismissListener restores full window alpha when the popup closes.
			setOnDismissListener(new DismissListener());
		}
	}

	final class DismissListener implements PopupWindow.OnDismissListener {
		@Override
		public final void onDismiss() {
			// Undoes the dimming applied through setWindowAlpha.
			setWindowAlpha(1f);
		}
	}
}
