/*
 * Handles a tap on a student cell in ChooseActivity's grid. It either offers the download dialog,
 * or it records the chosen student and row, looks up the first question and posts message 12,
 * which ChooseMessageHandler turns into a launch of AnswerActivity.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.model.NameMapping;

/**
 * 列表点击
 */
final class AnswerItemClickListener implements
        AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    AnswerItemClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        // 事件处理，如获取点击的item内容:
        if (position >= 0) {
            // The position indexes activity.gridStudents directly, so that list must be in the
            // same order as the items ChooseMessageHandler hands to gridAdapter.
            NameMapping nameMap = (NameMapping) activity.gridStudents.get(position);
            if (!activity.isStuFinish(nameMap.getStudentId())) {
                // For a student who is not finished, the dialog opens only when the student's
                // status is not 5 and the assignment status is not "4"; otherwise the tap does
                // nothing.
                if (nameMap.getStatus() != 5
                        && !activity.assignment.getStatus().equals("4")) {
                    // 下载弹出对话框
                    activity.showDownloadDialog();
                }
            } else {

                //获取学生参数
                activity.currentStudentId = nameMap.getStudentId();
                Log.v("--76", activity.currentStudentId + "");

                //存储选中的行
                activity.selectedRow = position;
                //获取第一道题目
                activity.firstQuestionId = activity.getFirstQuestionId();
                // When the first question id is "0", no message is sent, and the tap only leaves
                // currentStudentId and selectedRow updated.
                if (!activity.firstQuestionId.equals("0")) {
                    Message msg = new Message();
                    msg.what = 12;
                    activity.handler.sendMessage(msg);
                }
            }

        }
    }
}
