/*
 * Starts one CorrectTask for each student picked in the correction dialog, each with the same
 * trimmed feedback and the current score bar rating, and then closes the dialog.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.model.Student;

import java.util.List;

/**
 * 批阅时提交按钮的监听
 */
final class SubmitSelectedClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SubmitSelectedClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // correctCount is set to the selection size before the guard; ChooseMessageHandler
        // decrements it on code 22.
        activity.correctCount = activity.correctSelected.size();

        // Nothing starts for an empty selection or while correcting is true; the dialog is
        // dismissed either way.
        if (activity.correctCount != 0 && !activity.correcting) {
            //获取输入评语
            String feedback = activity.feedbackEdit.getText()
                    .toString().trim();
            // 重置状态
            activity.resetCorrectState();
            //取得进度
            activity.showProgress(activity.correctingInfo);
            //批阅学生
            for (Student stu : (List<Student>) activity.correctSelected) {
                activity.new CorrectTask(stu, feedback,
                        activity.scoreBar.getRating())
                        .execute();
            }
            activity.correctDialog.dismiss();
        } else {
            activity.correctDialog.dismiss();
        }
    }
}
