/*
 * Maps message codes from the notice-publishing flow to UI actions on PublishTzActivity. 0 shows a
 * publishing progress dialog. 1 shows a success toast, broadcasts the addTzSuccess action and
 * closes the screen. 2 reports a failed publish, and 3, 4 and 5 ask the user for a missing title,
 * missing content or a class choice. Codes 1 to 5 all dismiss the dialog, and unknown codes are
 * ignored.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handle the processes of publish notice
 */
final class PublishTzHandler extends Handler {
    /**
     * PublishTzActivity that creates this class object
     */
    final PublishTzActivity publishTzActivity;

    /**
     * @param publishTzActivity
     *            PublishTzActivity that creates this class object
     */
    PublishTzHandler(PublishTzActivity publishTzActivity) {
        this.publishTzActivity = publishTzActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Intent intent;
        switch (msg.what) {
            case 0:
                publishTzActivity.showProgress("发布中");
                break;
            case 1:
                Toast.makeText(publishTzActivity, "发布成功", Toast.LENGTH_SHORT)
                        .show();
                intent = new Intent();
                // Receivers must register for exactly this action string to learn that a notice
                // was added.
                intent.setAction("com.mirodor.classmate.yjt.PublishTzActivity.addTzSuccess");
                // Sent before finish so the broadcast goes out while the activity is still live.
                publishTzActivity.sendBroadcast(intent);
                // Dismissed before finish so the dialog is not left attached to a closing window.
                publishTzActivity.dismissProgress();
                publishTzActivity.finish();
                break;
            case 2:
                Toast.makeText(publishTzActivity, "发布失败", Toast.LENGTH_SHORT)
                        .show();
                publishTzActivity.dismissProgress();
                break;
            case 3:
                Toast.makeText(publishTzActivity, "请填写标题", Toast.LENGTH_SHORT)
                        .show();
                publishTzActivity.dismissProgress();
                break;
            case 4:
                Toast.makeText(publishTzActivity, "请填写内容", Toast.LENGTH_SHORT)
                        .show();
                publishTzActivity.dismissProgress();
                break;
            case 5:
                Toast.makeText(publishTzActivity, "请选择班级", Toast.LENGTH_SHORT)
                        .show();
                publishTzActivity.dismissProgress();
                break;
            default:
                break;
        }
    }
}
