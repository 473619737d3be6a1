/*
 * Turns publish progress codes into UI work on the handler's thread. Code 0 shows the progress
 * dialog, and 1 toasts success, hides the dialog and closes the screen. Code 2 toasts failure and
 * 3 reports missing content; both hide the dialog and leave the screen open. Other codes are
 * ignored.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PublishHandler extends Handler {
    final PublishActivity activity;

    PublishHandler(PublishActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.showProgressDialog("发布中");
                break;
            case 1:
                Toast.makeText(this.activity, "发布成功", Toast.LENGTH_SHORT).show();
                this.activity.dismissProgressDialog();
                this.activity.finish();
                break;
            case 2:
                Toast.makeText(this.activity, "发布失败", Toast.LENGTH_SHORT).show();
                this.activity.dismissProgressDialog();
                break;
            case 3:
                Toast.makeText(this.activity, "没有填写发布内容，不能发布！", Toast.LENGTH_SHORT).show();
                this.activity.dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
