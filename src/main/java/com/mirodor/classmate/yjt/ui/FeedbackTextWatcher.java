/*
 * Filters the feedback text as it is typed, writing back the filtered text whenever the filter
 * changes it.
 */
package com.mirodor.classmate.yjt.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirodor.classmate.yjt.common.TextFilter;

final class FeedbackTextWatcher implements TextWatcher {
    final ChooseActivity activity;

    FeedbackTextWatcher(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // An empty edit has nothing to filter.
        if (s.length() == 0) {
            return;
        }
        // 如果修改
        String oldStr = activity.feedbackEdit.getText().toString();

        // Reads the whole field from feedbackEdit, not just the changed part, so each pass filters
        // all of the text.
        String newString = TextFilter.filter(oldStr);

        // 如果不相等，则修改控件内容
        if (!oldStr.equals(newString)) {
            // 设置新的内容

            activity.feedbackEdit.setText(newString);

            // 设置光标在最后
            activity.feedbackEdit.setSelection(newString.length());
        }
    }
}
