/*
 * Selects or clears all students for class homework upload, keeping uploadSelected, the adapter
 * and the button label in step.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.R;

/**
 * 提交班级作业时，全选按钮的监听
 */
final class SelectAllUploadClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SelectAllUploadClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 判断按钮的目前状态
        if (activity.uploadChooseAllBtn.getText().equals(
                activity.getResources().getText(R.string.choose_all))) {
            // 全选状态
            //清空List
            activity.uploadSelected.clear();

            //全部添加
            activity.uploadSelected.addAll(activity.uploadAdapter.getAllItems());

            // The adapter's row state is set after the list, so the rows and the list agree.
            activity.uploadAdapter.selectAll();

            activity.uploadChooseAllBtn.setText(activity.getResources().getText(
                    R.string.no_choose_all));

        } else {
            // 不选状态
            //清空List
            activity.uploadSelected.clear();

            // Both the list and the adapter's row state are cleared, then the button shows
            // choose_all again.
            activity.uploadAdapter.clearAll();

            activity.uploadChooseAllBtn.setText(activity.getResources().getText(
                    R.string.choose_all));
        }

    }
}
