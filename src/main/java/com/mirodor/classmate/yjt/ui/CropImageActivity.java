/*
 * Decodes the picked image at a size bounded by the screen and shows it. The confirm button crops
 * the centred square, caps it at 300 pixels, saves it as JPEG and returns its path. The bitmap
 * field links onCreate to onClick. Both buttons finish the activity, and only a successful save
 * sets a result.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像: shows the picked image ("restorePath"); confirm cuts its centre square to AppPaths.cropPicPath and
 * returns result 257 with that path as "restorePath".
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the decoded image shown on screen; onClick crops it, so a null decode must end the
     * activity before any click.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        String path = getIntent().getStringExtra("restorePath");
        // Two-pass decode: the first pass reads only the image bounds, so the sample size can be
        // chosen before any pixels are allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sizes the sample against the screen dimensions, so large photos decode at a reduced
        // resolution.
        options.inSampleSize = HttpUtils.calculateInSampleSize(options, MyApplication.screenWidth, MyApplication.screenHeight);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file yields null; finishing here ensures onClick never reads a
        // null bitmap.
        if (bitmap == null) {
            Toast.makeText(this, "图片已损坏", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_confirm) {
            // The crop side is the shorter edge, and the offsets centre the square: an 800x600
            // bitmap gives side 600 and origin (100, 0).
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            try {
                File file = new File(AppPaths.cropPicPath);
                // Creates the parent directories so that opening the stream does not fail on a
                // fresh install.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // The output is scaled down to at most 300x300, never up: a 600 square becomes
                // 300, and a 200 square stays 200.
                Bitmap.createScaledBitmap(square, Math.min(side, 300), Math.min(side, 300), true)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // Result code 257 carries the saved path under the same "restorePath" key that the
                // input used.
                setResult(257, new Intent().putExtra("restorePath", file.getPath()));
            } catch (Exception e) {
                // On failure no result is set, so the caller receives Android's default cancelled
                // result.
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for both confirm and cancel, so the activity always closes after a tap.
        finish();
    }
}
