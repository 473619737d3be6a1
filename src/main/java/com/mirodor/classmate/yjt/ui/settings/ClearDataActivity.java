/*
 * Lets the user choose how much local assignment data to keep, and runs the clearing off the UI
 * thread. The confirm button maps the checked radio button to a mode (0 keeps a week, 1 keeps a
 * month, 2 clears all) and starts a ClearDataTask thread. That task posts codes to the handler
 * field, which shows and later dismisses the progress dialog that onCreateDialog builds under id
 * 1, and the task finishes this activity when done.
 */
package com.mirodor.classmate.yjt.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirodor.classmate.yjt.R;

/**
 * 当选择清除数据时，跳转到这个Activity，包含这样几个主界面元素：
 * 1.  "确认"按键，点击后开始执行保留业务；
 * 2.  "取消"按键，点击后直接退出本Activity；
 * 3.  一个RadioGroup，存放保留方案选项。
 * <p/>
 * 三种不同的保留方案的区别：
 * 1.  全部清空——删除用户目录中所有文件，清空所有assignment记录；
 * 2.  只保留近1月——只保留一个月内生成的assignment，以及对应的文件；
 * 3.  只保留近1周——只保留一周内生成的assignment，以及对应的文件。
 * <p/>
 * 进度指示框：当点击"确认"后，会出现一个进度指示框，在工作线程中执行删除过程；当执行完成后，进度指示框自动消失。
 */


public class ClearDataActivity extends Activity {
    private RadioGroup reserveChoice;
    /**
     * Created while the activity is being constructed, so the handler binds to the main thread's
     * looper and the worker thread can drive the dialog through it.
     */
    Handler handler = new ClearDataHandler(this);

    // mode: 0 保留近1周，1 保留近1月，2 全部清空
    private void startClear(int mode) {
        // Guarded by isInited so the memory cache is only cleared once the loader has a
        // configuration.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        new Thread(new ClearDataTask(ClearDataActivity.this, mode)).start();
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.acd_ll_back:
                onBackPressed();
                break;
            case R.id.btn_acd_confirm://清除数据
                // If no radio button is checked the id is -1, no case matches and no clearing
                // starts.
                switch (reserveChoice.getCheckedRadioButtonId()) {
                    case R.id.rb_acd_reservePastWeek:
                        startClear(0);
                        break;
                    case R.id.rb_acd_reservePastMonth:
                        startClear(1);
                        break;
                    case R.id.rb_acd_clearAll:
                        startClear(2);
                        break;
                }
                break;
            case R.id.btn_acd_cancel:
                finish();
                break;
            default:
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_data);
        reserveChoice = (RadioGroup) findViewById(R.id.rg_acd_reserveChoice);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1:
                // Reached through showDialog(1) from the handler; ProgressDialog.show displays an
                // indeterminate dialog, and returning it lets dismissDialog(1) close it later.
                dialog = ProgressDialog.show(ClearDataActivity.this, null,
                        getString(R.string.processing_info), true);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
