/*
 * Shows the image file named by the "restorePath" extra in a window without a title bar, and
 * closes when any of its three buttons is tapped. The file is decoded in two passes so it is
 * downsampled to about the screen size. It is then rotated when HttpUtils reads a non-zero degree
 * from the file, and the bitmap is recycled in onDestroy.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;

public class PhotoShowActivity extends Activity {

	private ImageView photoView;
	private String photoPath;
	private Bitmap bitmap;

	/**
	 * All three buttons only finish the activity; the confirm button sets no result.
	 */
	public void btnClick(final View v) {
		switch (v.getId()) {
		case R.id.cancel_camera:
			finish();
			break;
		case R.id.btn_back_chat:
			finish();
			break;

		case R.id.confirm_camera:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_show);
		photoView = (ImageView) findViewById(R.id.camera);
		// The launching intent must carry extras; without a bundle, getExtras() returns null and
		// this line throws.
		photoPath = this.getIntent().getExtras().getString("restorePath");

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the sample size can be worked out before
		// any pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		options.inSampleSize = HttpUtils.calculateInSampleSize(options, MyApplication.screenWidth, MyApplication.screenHeight);
		options.inJustDecodeBounds = false;
		// The second pass decodes the downsampled pixels for real.
		bitmap = BitmapFactory.decodeFile(photoPath, options);
		int rotate = HttpUtils.readPictureDegree(photoPath);
		// A rotation replaces bitmap with the rotated copy, and that copy is the one recycled
		// later.
		if(rotate!=0)
		   bitmap = HttpUtils.rotateBitmap(bitmap, rotate);
		photoView.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpUtils.recycleBitmap(bitmap);
	}

}
