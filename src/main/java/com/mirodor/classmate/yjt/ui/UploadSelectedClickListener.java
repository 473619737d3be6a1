/*
 * Starts one UploadTask per selected student when there are any and no upload is running, then
 * closes the choice dialog.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.model.Student;

import java.util.List;

/**
 * 点击提交按钮的监听
 */
final class UploadSelectedClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    UploadSelectedClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // uploadCount is set even when no upload starts.
        activity.uploadCount = activity.uploadSelected.size();

        // An empty selection or a running upload only closes the dialog.
        if (activity.uploadCount != 0 && !activity.uploadRunning) {
            //重置状态
            activity.resetUploadState();
            //初始化进度
            activity.showProgress(activity.submittingInfo);
            //开始上传学生作业
            for (Student stu : (List<Student>) activity.uploadSelected) {
                // Each student gets its own task, all started together after resetUploadState and
                // showProgress.
                activity.new UploadTask(stu).execute();
            }
            // The dialog closes in both branches.
            activity.uploadChoiceDialog.dismiss();
        } else {
            activity.uploadChoiceDialog.dismiss();
        }
    }
}
