/*
 * Screen for composing a class post from text, a post type and images, then uploading it. The
 * images live in the static selectedImages list, which is passed by intent to the zoom screen and
 * appended from "image_list" extras sent back by the choosers. The list is saved as JSON in
 * SharedPreferences on pause and on state save, and restored in onCreate and onNewIntent. Tapping
 * the grid's extra cell opens SourcePopup, and camera shots return through onActivityResult with
 * request code 0. publish() zips the text and copied images, uploads them and reports each stage
 * to PublishHandler by message code.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bjq.adapter.PublishImageAdapter;
import com.mirodor.classmate.yjt.bjq.bean.ImageItem;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.ZipUtils;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishActivity extends Activity {
    static final String logTag = "YJT-" + PublishActivity.class.getSimpleName();
    /**
     * The file the camera was asked to write to; it is saved under "path" in onSaveInstanceState
     * so onActivityResult still finds it after recreation.
     */
    private String cameraPath = "";
    GridView imageGrid;
    /**
     * Created on the first tap of the add cell and reused after that; it is dismissed in
     * onDestroy.
     */
    SourcePopup sourcePopup;
    EditText contentEdit;
    private PublishImageAdapter imageAdapter;
    /**
     * Static, so it outlives any one activity instance and is read directly by
     * PublishItemClickListener. restoreTempImages can replace it with a new list object, so code
     * should re-read the field rather than keep the old reference.
     */
    public static List selectedImages = new ArrayList();
    private LinearLayout publishLayout;
    private RadioGroup typeGroup;
    /**
     * 发布类型,0--实时图片，1--课程表，2--食谱
     */
    int publishType;
    ProgressDialog progressDialog;
    /**
     * Built on the thread that creates the activity, so messages sent from publish() on another
     * thread are handled there.
     */
    Handler handler = new PublishHandler(this);

    /**
     * Does nothing when the dialog was never created or is already hidden, so every result message
     * can call it.
     */
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The spinner is built once and reused. It is not shown again while it is already visible, or
     * while the activity is finishing.
     */
    void showProgressDialog(String message) {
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
     * 还能添加的图片数量，最多6张
     */
    static int getCanAddImageSize() {
        // For example, 4 selected gives 2, and a list longer than 6 gives 0 rather than a negative
        // count.
        int remaining = 6 - selectedImages.size();
        return remaining < 0 ? 0 : remaining;
    }

    /**
     * Serializes the whole static list with fastjson under "pref_temp_images"; commit writes
     * synchronously, so the copy is stored before the caller continues.
     */
    private void saveTempImages() {
        SharedPreferences preferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String json = JSON.toJSONString(selectedImages);
        preferences.edit().putString("pref_temp_images", json).commit();
    }

    /**
     * A missing or empty value leaves the current list as it is. Otherwise the static field is
     * replaced by a new list parsed from the JSON, not merged with the old one.
     */
    private void restoreTempImages() {
        SharedPreferences preferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String json = preferences.getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(json)) {
            selectedImages = JSON.parseArray(json, ImageItem.class);
        }
    }

    /**
     * 把内容和图片打包成zip上传，结果通过handler通知界面
     */
    boolean publish() throws Exception {
        // Code 0 shows the progress dialog before the content check; when there is nothing to
        // send, code 3 dismisses it again.
        handler.sendEmptyMessage(0);
        // A post needs non-blank text or at least one image.
        if (contentEdit.getText().toString().trim().length() != 0 || selectedImages.size() != 0) {
            int type = publishType;
            // Trimming happens before the 140 limit is applied, so leading and trailing spaces do
            // not count toward it. For example, a 200-character trimmed text keeps only its first
            // 140 characters.
            String text = contentEdit.getText().toString().trim();
            // 内容最多140字
            String content = text.length() > 140 ? text.substring(0, 140) : text;
            JSONObject message = new JSONObject();
            List paths = new ArrayList();
            for (ImageItem imageItem : (List<ImageItem>) selectedImages) {
                paths.add(imageItem.imagePath);
            }
            String itemsDir = AppPaths.bjqPublishDir + "/items";
            File dir = new File(itemsDir);
            // The items directory is wiped and recreated for each post, so files from an earlier
            // post do not end up in the zip.
            if (dir.exists()) {
                HttpUtils.deleteFile(dir);
            }
            dir.mkdir();
            int index = 1;
            int imageCount = 0;
            // The index only advances on a successful copy, so names have no gaps. For example,
            // three paths where the second copy fails give 1.png and 2.png with imageCount 2.
            for (String path : (List<String>) paths) {
                if (HttpUtils.copyFile(path, itemsDir + "/" + index + ".png")) {
                    imageCount++;
                    index++;
                }
            }
            String jsonPath = itemsDir + "/msg.json";
            Log.i("--9988--", "type=" + type);
            message.put("type", type);
            message.put("content", content);
            // imageSize records how many numbered image files were actually copied, not how many
            // were selected.
            message.put("imageSize", imageCount);
            ClassInfo classInfo = SessionManager.getInstance().getCurrentClass();
            // Falls back to "0" when the session has no current class.
            message.put("classId", classInfo != null ? classInfo.getClassId() : "0");
            HttpUtils.writeStringToFile(message.toString(), jsonPath);
            // The directory is zipped to a sibling file named items.zip, which is then uploaded
            // with the session token.
            String zipPath = itemsDir + ".zip";
            ZipUtils.zipDirectory(itemsDir, zipPath);
            File zipFile = new File(zipPath);
            Map params = new HashMap();
            params.put("tokenId", SessionManager.getInstance().getTokenId());
            params.put("useUploadFile", "1");
            String response = HttpUtils.uploadFile("http://203.0.113.10:80/youjiao/mobile/Common.action?sendClassSnsMessage=",
                    params, zipFile);
            Log.d(logTag, "responseMsg:" + response);
            // A null response and a non-zero errorCode both end with code 2. A response that is
            // not valid JSON or lacks errorCode throws out of publish() instead.
            if (response == null) {
                Log.d(logTag, "responseMsg is null");
                handler.sendEmptyMessage(2);
                return false;
            }
            if (new JSONObject(response).getInt("errorCode") == 0) {
                handler.sendEmptyMessage(1);
                return true;
            }
            handler.sendEmptyMessage(2);
            return false;
        }
        handler.sendEmptyMessage(3);
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("--89--", "执行onActivityResult" + ",path=" + cameraPath + ",resultCode=" + resultCode);
        switch (requestCode) {
            case 0:
                // Request code 0 comes from openCamera. The shot is added only when fewer than 6
                // images are held, the user confirmed, and a target path was recorded.
                if (selectedImages.size() < 6 && resultCode == RESULT_OK && !TextUtils.isEmpty(cameraPath)) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.imagePath = cameraPath;
                    selectedImages.add(imageItem);
                    Log.i("--89--", "执行onActivityResult" + ",mDataList.size()=" + selectedImages.size());
                    imageAdapter.updateData(selectedImages);
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("--89--", "执行onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_publish);
        if (savedInstanceState != null) {
            // Recovers the camera target path when the activity was recreated while the camera was
            // open.
            cameraPath = savedInstanceState.getString("path", "");
        }
        restoreTempImages();
        List list = (List) getIntent().getSerializableExtra("image_list");
        // Extras are appended only on a fresh start. On recreation the restored JSON already holds
        // them, so appending again would add them twice.
        if (list != null && savedInstanceState == null) {
            selectedImages.addAll(list);
        }
        imageGrid = (GridView) findViewById(R.id.gridview);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter receives the current list object; onResume passes it again because
        // onNewIntent may have refilled it or restoreTempImages may have replaced it.
        imageAdapter = new PublishImageAdapter(this, selectedImages);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new PublishItemClickListener(this));
        typeGroup = (RadioGroup) findViewById(R.id.rg_leibie);
        typeGroup.setOnCheckedChangeListener(new PublishTypeChangeListener(this));
        contentEdit = (EditText) findViewById(R.id.et_content);
        publishLayout = (LinearLayout) findViewById(R.id.ap_ll_publish);
        publishLayout.setOnClickListener(new PublishButtonListener(this));
    }

    protected void onDestroy() {
        Log.i("--89--", "执行onDestroy");
        // The popup window is dismissed before teardown so it does not outlive the activity.
        if (sourcePopup != null) {
            sourcePopup.dismiss();
        }
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        Log.i("--89--", "执行onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        // The list is cleared first so that an empty saved copy still resets it. It is then
        // rebuilt from the saved copy plus the new extra; for example, saved [a] with extra [b, c]
        // gives [a, b, c].
        selectedImages.clear();
        restoreTempImages();
        List list = (List) getIntent().getSerializableExtra("image_list");
        if (list != null) {
            selectedImages.addAll(list);
        }
        Log.i("--89--", "执行mDataList.size()=" + selectedImages.size());
    }

    protected void onPause() {
        Log.i("--89--", "执行onPause");
        super.onPause();
        // Saving on every pause keeps the preference copy current for the next onCreate or
        // onNewIntent.
        saveTempImages();
    }

    protected void onResume() {
        Log.i("--89--", "执行onResume");
        super.onResume();
        Log.i("--89--", "执行onResume" + ",mDataList.size()=" + selectedImages.size());
        imageAdapter.updateData(selectedImages);
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i("--89--", "执行onSaveInstanceState");
        outState.putString("path", cameraPath);
        super.onSaveInstanceState(outState);
        saveTempImages();
    }

    /**
     * Bottom popup with camera, gallery and cancel buttons. The constructor shows it at the bottom
     * of parent, so constructing it is what opens it. Dismissing it restores full window alpha
     * through DismissListener.
     */
    public final class SourcePopup extends PopupWindow {
        public SourcePopup(Context context, View parent) {
            View view = View.inflate(context, R.layout.item_popupwindow2, null);
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            setWidth(WindowManager.LayoutParams.FILL_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that touching outside the popup can dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button cameraButton = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button photoButton = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button cancelButton = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            cameraButton.setOnClickListener(new CameraButtonListener(this));
            photoButton.setOnClickListener(new PhotoButtonListener(this));
            cancelButton.setOnClickListener(new CancelButtonListener(this));
            setOnDismissListener(new DismissListener());
        }
    }

    /**
     * Undoes the 0.5 dim that PublishItemClickListener applies when the popup opens.
     */
    final class DismissListener implements PopupWindow.OnDismissListener {
        public final void onDismiss() {
            PublishActivity.this.setBackgroundAlpha(1.0f);
        }
    }

    /**
     * Without mounted external storage only a toast is shown and the camera is not launched.
     */
    public final void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File pathFile = new File(AppPaths.imgTmpDir + '/');//  sd中文件路径
            // Each shot gets a millisecond-timestamp name, so earlier shots in the temp directory
            // are not overwritten.
            File file = new File(pathFile, String.valueOf(System
                    .currentTimeMillis() + ".jpg"));
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
            // Recorded before launch because the camera writes to this file URI, and
            // onActivityResult adds the image by this path.
            cameraPath = file.getPath();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            startActivityForResult(cameraIntent, 0);
        } else

        {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called with 0.5 when the popup opens and 1.0 when it is dismissed.
     */
    public final void setBackgroundAlpha(float alpha) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = alpha;
        getWindow().setAttributes(attributes);
    }

    /**
     * Click handler named in the layout; only the back control is acted on.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.ap_ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
