/*
 * Runs on the main thread and turns the clear task's message codes into dialog calls: code 0 calls
 * showDialog(1), which builds the progress dialog through onCreateDialog, and code 1 dismisses it.
 */
package com.mirodor.classmate.yjt.ui.settings;

import android.os.Handler;
import android.os.Message;

final class ClearDataHandler extends Handler {
    final ClearDataActivity activity;

    ClearDataHandler(ClearDataActivity activity) {
        this.activity = activity;
    }

    // 0: 显示进度指示框，1: 关闭进度指示框
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showDialog(1);
                break;
            case 1:
                activity.dismissDialog(1);
                break;
        }
    }

}
