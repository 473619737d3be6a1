/*
 * Forwards a click on the add-student button to the owning AddStuActivity, whose addNew method
 * does the actual work.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

/**
 * 添加学生的监听器
 */
final class AddStuButtonClickListener implements View.OnClickListener {

    final AddStuActivity activity;

    AddStuButtonClickListener(AddStuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.addNew();
    }
}
