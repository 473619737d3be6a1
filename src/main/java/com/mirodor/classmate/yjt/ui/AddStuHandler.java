/*
 * Turns status codes posted to it into feedback on AddStuActivity. Each what value picks a toast,
 * the custom toast or the progress message. Codes 4, 5, 7, 8 and 9 also call resetAll. Codes 2 and
 * 3 only toast, and any unlisted code is ignored.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AddStuHandler extends Handler {
    final AddStuActivity activity;

    /**
     * super() with no Looper binds the handler to the looper of the constructing thread, so the
     * handler must be built on the UI thread for the toasts to run there.
     */
    AddStuHandler(AddStuActivity activity) {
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
                // Code 4 expects a Bundle holding the generated password under "password". If the
                // key is missing, get returns null and the shown text ends in "null".
                String defaultPwd = (String) msg.getData().get("password");
                activity.showCustomToast("添加学生成功,密码为：" + defaultPwd);
                activity.resetAll();
                break;
            case 5:
                Toast.makeText(activity, "添加学生失败", Toast.LENGTH_SHORT).show();
                activity.resetAll();
                break;
            case 6:
                activity.showCustomProgress("添加学生中!");
                break;
            case 7:
                Toast.makeText(activity, "姓名或手机没有填写！", Toast.LENGTH_SHORT).show();
                activity.resetAll();
                break;
            case 8:
                Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                activity.resetAll();
                break;
            case 9:
                Toast.makeText(activity, "该手机号绑定的用户已经在班级中", Toast.LENGTH_SHORT).show();
                activity.resetAll();
                break;
        }
    }
}
