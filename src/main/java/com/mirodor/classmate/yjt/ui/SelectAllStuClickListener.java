/*
 * Toggles select-all in the correction dialog, using the button's label as the state: it fills
 * correctSelected from correctAdapter or empties it, and it swaps the label.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.R;

/**
 * 批阅时全选按钮
 */
final class SelectAllStuClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SelectAllStuClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 判断按钮的目前状态
        if (activity.correctChooseAllBtn.getText().equals(
                activity.getResources().getText(R.string.choose_all))) {
            // 全选状态

            // 清空List
            activity.correctSelected.clear();

            // 全部添加
            activity.correctSelected.addAll(activity.correctAdapter
                    .getAllItems());

            // The list is cleared before addAll so no student appears twice; selectAll then sets
            // the adapter's check marks to match it.
            activity.correctAdapter.selectAll();

            // The swapped label decides the next click, so label, correctSelected and adapter
            // marks have to stay in step.
            activity.correctChooseAllBtn.setText(activity.getResources()
                    .getText(R.string.no_choose_all));

        } else {
            // 不选状态

            // 清空List
            activity.correctSelected.clear();

            activity.correctAdapter.clearAll();

            activity.correctChooseAllBtn.setText(activity.getResources()
                    .getText(R.string.choose_all));
        }
    }
}
