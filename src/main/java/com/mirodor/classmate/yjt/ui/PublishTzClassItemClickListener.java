package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.ui.chat.ClassChoiceAdapter;

/**
 * listener for onclick event on a single class
 */
final class PublishTzClassItemClickListener implements
        AdapterView.OnItemClickListener {
    /**
     * PublishTzActivity instance to create this object
     */
    final PublishTzActivity publishTzActivity;

    /**
     * @param publishTzActivity
     *            PublishTzActivity instance to create this object
     */
    PublishTzClassItemClickListener(PublishTzActivity publishTzActivity) {
        this.publishTzActivity = publishTzActivity;
    }

    /**
     * Implement the click event for this object
     * @param parent The parent view that contains the clicked view
     * @param view The view that has been clicked
     * @param position The position of the clicked item in the parent
     * @param id The id of the clicked item
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        CheckedTextView checkedTextView = (CheckedTextView) view
                .findViewById(R.id.tv_status_name);
        if (checkedTextView.isChecked()) {
            ClassChoiceAdapter.getCheckedStates().put(position, false);
            checkedTextView.setChecked(false);
        } else {
            ClassChoiceAdapter.getCheckedStates().put(position, true);
            checkedTextView.setChecked(true);
        }
    }
}
