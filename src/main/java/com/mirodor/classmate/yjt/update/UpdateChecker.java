/*
 * check() runs this class on a new thread, which reads the installed version code, posts it to the
 * server and parses the JSON reply. The result goes back as a message to the handler, which is
 * bound to the main looper, so the toasts and the dialog show on the UI thread. Message 0 means
 * there is no newer version, 1 means a newer APK was downloaded, and 2 means any failure. The
 * version name passes between the two threads in a field, which is set before message 1 is sent.
 */
package com.mirodor.classmate.yjt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新: asks the server for the current version; a newer one is downloaded to AppPaths.apkPath and
 * offered for installing, else the user hears that the app is up to date (when the check was asked for).
 */
public class UpdateChecker extends Handler implements Runnable {
    private final Context context;
    /**
     * Only silences the two toasts; the install dialog shows either way.
     */
    private final boolean showUpToDate;
    private String versionName;

    public UpdateChecker(Context context, boolean showUpToDate) {
        super(Looper.getMainLooper());
        this.context = context;
        this.showUpToDate = showUpToDate;
    }

    public void check() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Map params = new HashMap();
            params.put("versionCode", String.valueOf(current));
            JSONObject result = new JSONObject(HttpUtils.request(
                    "http://203.0.113.10:80/youjiao/mobile/Common.action?checkUpdate=", params, 10000, 10000));
            if (result.getInt("errorCode") != 0) {
                sendEmptyMessage(2);
            } else if (result.getInt("versionCode") <= current) {
                sendEmptyMessage(0);
            } else {
                versionName = result.getString("versionName");
                // The download also runs on the worker thread, so message 1 is sent only after
                // downloadFile has returned true; a false return sends 2.
                sendEmptyMessage(HttpUtils.downloadFile(result.getString("apkUrl"), AppPaths.apkPath, null, 0) ? 1 : 2);
            }
        } catch (Exception e) {
            // Any exception, such as a missing JSON key or a failed request, ends in the failure
            // message.
            sendEmptyMessage(2);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (showUpToDate) {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName)
                        .setMessage("新版本已下载，是否安装？")
                        .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(AppPaths.apkPath)),
                                        "application/vnd.android.package-archive");
                                // Needed because the context may not be an Activity, and starting
                                // an activity from another kind of context without a new task
                                // throws.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        })
                        .setNegativeButton("以后再说", null).show();
                break;
            default:
                if (showUpToDate) {
                    Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
