/*
 * Starts one DownloadTask for each student picked in the download dialog, shows the progress view,
 * and closes the dialog.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.Student;

import java.util.List;

/**
 * 下载班级作业时，提交按钮的监听
 */
final class DownloadSelectedClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    DownloadSelectedClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // downloadCount is set to the selection size even when nothing starts;
        // ChooseMessageHandler later decrements it on codes 3 and 4.
        activity.downloadCount = activity.downloadSelected.size();

        // An empty selection or a true downloadRunning skips the work, so a second press cannot
        // launch another batch; the dialog is dismissed in both branches.
        if (activity.downloadCount != 0 && !activity.downloadRunning) {
            //重置状态
            activity.resetDownloadState();
            //初始化进度
            activity.showProgress(activity.downloadingInfo);
            //显示正在下载
            activity.progressInfoView
                    .setText(activity.getResources().getText(R.string.start_downLoad));
            activity.progressInfoView.setVisibility(View.VISIBLE);

            //开始下载学生作业
            for (Student stu : (List<Student>) activity.downloadSelected) {
                activity.new DownloadTask(stu).execute();
            }
            activity.downloadChoiceDialog.dismiss();
        } else {
            activity.downloadChoiceDialog.dismiss();
        }
    }
}
