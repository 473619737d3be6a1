/*
 * Toggles select-all in the download dialog, using the button's current label as the state: it
 * fills downloadSelected from the adapter or empties it, and it swaps the label.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.R;

/**
 * 下载班级作业时，全选按钮的监听
 */
final class SelectAllDownloadClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SelectAllDownloadClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 判断按钮的目前状态
        if (activity.downloadChooseAllBtn.getText().equals(
                activity.getResources().getText(R.string.choose_all))) {
            // 全选状态
            //清空List
            activity.downloadSelected.clear();

            //全部添加
            activity.downloadSelected.addAll(activity.downloadAdapter.getAllItems());

            // Clearing before addAll keeps each student in downloadSelected once; selectAll then
            // makes the adapter's check marks match the list.
            activity.downloadAdapter.selectAll();

            // The new label is the state read on the next click, so the label, the list and the
            // adapter marks must change together, or the next click does the wrong action.
            activity.downloadChooseAllBtn.setText(activity.getResources().getText(
                    R.string.no_choose_all));

        } else {
            // 不选状态
            //清空List
            activity.downloadSelected.clear();

            activity.downloadAdapter.clearAll();

            activity.downloadChooseAllBtn.setText(activity.getResources().getText(
                    R.string.choose_all));
        }

    }
}
