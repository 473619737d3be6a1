package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.R;

/**
 * Shows the photo just taken (extra "restorePath"); confirming it answers result code 2 so the answer screen keeps it.
 */
public class CameraActivity extends PhotoShowActivity {
    @Override
    public void btnClick(View v) {
        if (v.getId() == R.id.confirm_camera) {
            setResult(2);
        }
        super.btnClick(v);
    }
}
