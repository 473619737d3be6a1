/*
 * Runs on the main thread and turns the integer codes posted by the background tasks into UI
 * changes. Those changes are refreshing the adapter from the activity's messages list, ending the
 * pull-to-refresh animation, showing toasts, and showing or hiding one shared progress dialog for
 * deletions. The tasks change activity.messages before posting, so each refresh case only has to
 * re-read the list. Codes without a case, such as 259 and 261, reach default and do nothing.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FriendCircleHandler extends Handler {

    final FriendCircleActivity activity;

    FriendCircleHandler(FriendCircleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 班级圈列表加载完成
            case 256:
                // updateData reads the list the task has already filled, and onRefreshComplete
                // stops the spinner started by a pull.
                activity.adapter.updateData(activity.messages);
                activity.refreshListView.onRefreshComplete();
                break;
            // 帐号错误
            case 263:
                // The failure and offline cases also call onRefreshComplete, so a pull started
                // before the failure does not keep spinning.
                Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
                activity.refreshListView.onRefreshComplete();
                break;
            // 班级圈列表加载失败
            case 257:
                Toast.makeText(activity, "获取班级圈列表失败", Toast.LENGTH_SHORT).show();
                activity.refreshListView.onRefreshComplete();
                break;
            // 无网络连接
            case 264:
                Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
                activity.refreshListView.onRefreshComplete();
                break;
            // 消息已标记为已读
            case 262:
                // These success codes only refresh the list and involve no dialog or refresh
                // animation.
                activity.adapter.updateData(activity.messages);
                break;
            // 赞或取消赞成功
            case 258:
                activity.adapter.updateData(activity.messages);
                break;
            // 评论成功
            case 260:
                activity.adapter.updateData(activity.messages);
                break;
            // 开始删除消息
            case 265:
                // The dialog is created once and is not cancelable by the user, and both delete
                // flows (265 and 274) reuse it. The isFinishing check skips showing it for an
                // activity that is closing.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setIndeterminate(false);
                    activity.progressDialog.setCancelable(false);
                }
                if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
                    activity.progressDialog.setMessage("删除中");
                    activity.progressDialog.show();
                }
                break;
            // 删除消息成功
            case 272:
                activity.adapter.updateData(activity.messages);
                // Success and failure both dismiss only when the dialog is showing, so an extra or
                // late dismiss code does nothing.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;
            // 删除消息失败
            case 273:
                Toast.makeText(activity, "删除失败！", Toast.LENGTH_SHORT).show();
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;
            // 开始删除评论
            case 274:
                // Same setup as 265, used when a comment is being deleted.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setIndeterminate(false);
                    activity.progressDialog.setCancelable(false);
                }
                if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
                    activity.progressDialog.setMessage("删除中");
                    activity.progressDialog.show();
                }
                break;
            // 删除评论成功
            case 275:
                activity.adapter.updateData(activity.messages);
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;
            // 删除评论失败
            case 276:
                Toast.makeText(activity, "删除失败！", Toast.LENGTH_SHORT).show();
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;
            // Unlisted codes, including 259 and 261 from the like and comment tasks, fall through
            // here without changing anything.
            default:
                break;
        }
    }

}
