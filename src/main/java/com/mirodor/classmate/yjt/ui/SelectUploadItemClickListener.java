/*
 * Toggles one student in the upload choice list, updating both the adapter's position map and
 * uploadSelected.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.Student;
import com.mirodor.classmate.yjt.ui.chat.UploadChoiceAdapter;

/**
 * Assumes each row view carries its Student as a tag keyed by tv_visc_stuName.
 */
final class SelectUploadItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    SelectUploadItemClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 事件处理，如获取点击的item内容:
        CheckedTextView stuName = (CheckedTextView) view
                .findViewById(R.id.tv_visc_stuName);
        // The view's checked state decides the direction, and the map entry for position is set to
        // match.
        if (stuName.isChecked()) {
            UploadChoiceAdapter.getIsSelected().put(position, false);
            stuName.setChecked(false);
            // With no Student tag, only the check mark changes and uploadSelected is left as it
            // was.
            Student stu = (Student) view.getTag(R.id.tv_visc_stuName);
            if (stu != null) {
                // remove drops the first element equal to stu.
                activity.uploadSelected.remove(stu);
            }
        } else {
            UploadChoiceAdapter.getIsSelected().put(position, true);
            stuName.setChecked(true);
            Student stu = (Student) view.getTag(R.id.tv_visc_stuName);
            if (stu != null) {
                // add appends without checking for duplicates.
                activity.uploadSelected.add(stu);
            }
        }
    }
}
