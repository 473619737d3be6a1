/*
 * Maps the status codes posted by BjxsActivity's worker tasks to UI feedback, running on the
 * thread that creates the handler. Feedback means toasts and the custom progress dialog; after a
 * successful save or delete it also means a broadcast and finishing the activity. The codes form
 * groups: 4 and 5 for loading, 8, 9, 6 and 7 for saving, 18, 16 and 17 for password reset, and 21,
 * 19 and 20 for deleting. In the save, reset and delete groups, one code shows progress and the
 * closing codes dismiss it. Codes 2 and 3 only toast and leave any open dialog alone.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class BjxsHandler extends Handler {
    final BjxsActivity activity;

    BjxsHandler(BjxsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                activity.showUserInfo();
                break;
            case 5:
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                break;

            case 8:
                activity.showCustomProgress("保存中!");
                break;
            case 9:
                Toast.makeText(activity, "没有改动，不需要保存！", Toast.LENGTH_SHORT).show();
                activity.dismissCustomProgress();
                break;
            case 6:
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                // Receivers registered for this action string get the extra "action" set to
                // "save_user_info". The delete case below sends the same action with "delete", so
                // one receiver can tell the two apart.
                Intent intent = new Intent();
                intent.putExtra("action", "save_user_info");
                intent.setAction("com.mirodor.classmate.yjt.xsxqwebviewactivity");
                activity.sendBroadcast(intent);
                activity.dismissCustomProgress();
                activity.finish();
                break;
            case 7:
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                activity.dismissCustomProgress();
                break;

            case 16:
                // Reads the "newPassword" key that BjxsResetPasswordRunnable puts in the message
                // bundle.
                String newPassword = (String) msg.getData().get("newPassword");
                activity.showCustomToast("重置密码成功,新密码为：" + newPassword);
                activity.dismissCustomProgress();
                break;
            case 17:
                Toast.makeText(activity, "重置密码失败", Toast.LENGTH_SHORT).show();
                activity.dismissCustomProgress();
                break;
            case 18:
                activity.showCustomProgress("重置密码中!");
                break;

            case 19:
                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                Intent intentDelete = new Intent();
                intentDelete.putExtra("action", "delete");
                intentDelete.setAction("com.mirodor.classmate.yjt.xsxqwebviewactivity");
                activity.sendBroadcast(intentDelete);
                activity.dismissCustomProgress();
                activity.finish();
                break;
            case 20:
                Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                activity.dismissCustomProgress();
                break;
            case 21:
                activity.showCustomProgress("删除中!");
                break;
            case 22:
                Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                activity.dismissCustomProgress();
                break;
        }
    }
}
