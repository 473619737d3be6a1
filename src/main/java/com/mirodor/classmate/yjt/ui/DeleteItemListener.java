package com.mirodor.classmate.yjt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** The "删除" item of a message's menu: asks once more, then DeleteConfirmListener deletes it. */
final class DeleteItemListener implements DialogInterface.OnClickListener {
    final AnswerActivity activity;

    DeleteItemListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(activity).setMessage("确定删除这条消息吗？")
                .setPositiveButton("确定", new DeleteConfirmListener(activity)).setNegativeButton("取消", null).show();
    }
}
