/*
 * Turns integer message codes posted to ChooseActivity's handler into changes on that activity: it
 * refreshes the student grid and action buttons, shows or dismisses progress, toasts errors,
 * decrements the pending download, upload and correction counters, and launches AnswerActivity.
 * Every case reads or writes package-visible fields of the activity directly, so background
 * senders and the UI share state through these fields. Codes 1, 2 and 14 also end the
 * pull-to-refresh and clear activity.loaded, which lets PullRefreshListener start another refresh.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;

/**
 * 消息处理器
 */
final class ChooseMessageHandler extends Handler {

    final ChooseActivity activity;

    ChooseMessageHandler(final ChooseActivity activity) {
        this.activity = activity;
    }

    /**
     * 消息处理
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // The grid list is reloaded from getGridStudents and handed to the adapter first,
            // after updateReceivingState, and only then are the buttons and title updated.
            case 1: {
                //更新等待上传/正在接收的数量
                activity.updateReceivingState();
                activity.gridStudents = activity.getGridStudents();
                activity.gridAdapter.setItems(activity.gridStudents);

                // For any assignment status other than "4" the three action buttons are updated
                // normally; for "4", each of them that is non-null gets the choose_btn_hui
                // background instead.
                if (!activity.assignment.getStatus().equals("4")) {
                    activity.updateNewComeBtn();
                    activity.updateWaitUploadBtn();
                    activity.updateCorrectManyBtn();
                } else {
                    if (activity.newComeBtn != null) {
                        activity.newComeBtn
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                    if (activity.waitUploadBtn != null) {
                        activity.waitUploadBtn
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                    if (activity.correctManyBtn != null) {
                        activity.correctManyBtn
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                }
                // 设置标题文字的显示内容
                activity.setTitleText();

                // Ending the gesture and clearing loaded lets the next pull run refreshData again;
                // if loaded stayed true, PullRefreshListener would only complete later pulls
                // without loading.
                if (null != activity.pullRefreshGrid) {
                    activity.pullRefreshGrid.onRefreshComplete();
                    activity.loaded = false;
                }

            }
            break;

            case 2: {
                Toast.makeText(activity,
                        activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();

                if (null != activity.pullRefreshGrid) {
                    activity.pullRefreshGrid.onRefreshComplete();
                    activity.loaded = false;
                }
            }
            break;
            // Codes 3 and 4 are handled identically: one pending download is subtracted and the
            // download button text is redrawn.
            case 3: {
                activity.downloadCount--;
                activity.updateDownloadButtonText();
            }
            break;
            case 4: {
                activity.downloadCount--;
                activity.updateDownloadButtonText();
            }
            break;
            // The bundle carries "info" and "mainProgress"; for example, info "3A" with progress
            // 40 shows the downLoad text, then "3A", then the de_assignment text, then ":40%".
            case 5: {
                activity.showProgress(activity.downloadingInfo);
                Bundle bundle = msg.getData();
                String classInfo = bundle.getString("info");
                int progress = bundle.getInt("mainProgress");

                String info = activity.getResources().getText(R.string.downLoad) + classInfo
                        + activity.getResources().getText(R.string.de_assignment) + ":" + progress + "%";
                activity.progressInfoView.setText(info);
                activity.progressInfoView.setVisibility(View.VISIBLE);
            }
            break;

            // Codes 8 and 9 both subtract one from uploadCount; only 9 also shows the
            // submit_failed toast.
            case 8: {
                //减少需要上传的数量
                activity.uploadCount--;
                //更新按钮文字
                activity.updateUploadButtonText();
            }
            break;

            case 9: {
                //减少需要上传的数量
                activity.uploadCount--;
                //显示信息
                Toast
                        .makeText(activity,
                                activity.getString(R.string.submit_failed),
                                Toast.LENGTH_SHORT).show();
                //更新按钮文字
                activity.updateUploadButtonText();
            }
            break;

            case 10: {
                activity.showProgress(activity.submittingInfo);
            }
            break;

            // The student list and the selected row are stored on activity.user before
            // AnswerActivity is started with the assignment, class, student and first-question
            // ids.
            case 12: {
                //把班级的学生列表写入用户信息
                activity.user.setStudentList(activity.gridStudents);

                //把选中的哪一行存入用户信息
                activity.user.setSelectedRow(activity.selectedRow);

                //跳转到作业
                Intent intent = new Intent(activity,
                        AnswerActivity.class);
                intent.putExtra("assignmentId", activity.assignmentId);
                intent.putExtra("classId", activity.classId);
                intent.putExtra("stuId", activity.currentStudentId);
                intent.putExtra("questionId", activity.firstQuestionId);

                //根据学生stuId查看提交状态
                int type = activity.getStatusType(activity.currentStudentId);
                // Status types 1 and 2 open AnswerActivity with mode 0, and any other type opens
                // it with mode 1.
                if (type == 2 || type == 1) {
                    intent.putExtra("mode", 0);
                } else {
                    intent.putExtra("mode", 1);
                }
                activity.startActivity(intent);
            }
            break;

            case 14: {
                Toast.makeText(activity,
                        activity.getString(R.string.account_login_in_other_places), Toast.LENGTH_SHORT).show();

                if (null != activity.pullRefreshGrid) {
                    activity.pullRefreshGrid.onRefreshComplete();
                    activity.loaded = false;
                }
            }
            break;

            case 15: {
                Toast.makeText(activity, "sd卡已满", Toast.LENGTH_SHORT).show();
            }
            break;

            case 22: {
                // 减少需要批阅的数量
                activity.correctCount--;
                // 更新按钮文字
                activity.updateCorrectButtonText();
            }
            break;

            case 88: {
                activity.showProgress("正在下载题目，请稍候！");
            }
            break;

            // LoginCheckRunnable sends this after a successful offline load; the progress is
            // dismissed, then initFields, bindViews and refreshData rebuild the screen in that
            // order.
            case 99: {
                activity.refreshOnResume = true;
                //取消进度框
                activity.dismissProgress();

                //初始化参数
                activity.initFields();
                // 绑定视图
                activity.bindViews();
                // 读取数据
                activity.refreshData();
            }
            break;

            // LoginCheckRunnable sends this when login or the offline load fails; refreshOnResume
            // is cleared and the activity closes after the toast.
            case 1010: {
                activity.refreshOnResume = false;
                //取消进度框
                activity.dismissProgress();
                Toast.makeText(activity, "下载失败",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            break;

            // DeleteAssignmentRunnable sends this on an ok reply; local data is updated through
            // deleteAndUpdateAssignment before the activity finishes.
            case 1011: {
                activity.deleteAndUpdateAssignment();
                //取消进度框
                activity.dismissProgress();
                Toast.makeText(activity, "删除成功",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            break;

            // Every failed delete path in DeleteAssignmentRunnable ends with this code, which only
            // removes the progress and toasts, leaving the activity open.
            case 1012: {
                //取消进度框
                activity.dismissProgress();
                Toast.makeText(activity, "删除失败",
                        Toast.LENGTH_SHORT).show();
            }
            break;

            case 1013: {
                activity.showProgress("删除作业中");
            }
            break;

            // Unknown codes are ignored.
            default: {
            }
            break;
        }
    }

}
