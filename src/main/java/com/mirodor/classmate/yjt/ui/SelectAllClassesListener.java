/*
 * Toggles every class in the shared ClassChoiceAdapter state map between all checked and none
 * checked.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.ui.chat.ClassChoiceAdapter;

import java.util.Map;

/** 全选 / 取消全选班级 */
final class SelectAllClassesListener implements View.OnClickListener {
    final PublishTzActivity activity;

    SelectAllClassesListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Map<Integer, Boolean> states = ClassChoiceAdapter.getCheckedStates();
        // True when no value is false, which includes an empty map.
        boolean all = !states.containsValue(false);
        for (Integer position : states.keySet()) {
            // Each position gets the opposite of all, so a fully checked list becomes fully
            // unchecked and any other list becomes fully checked.
            states.put(position, !all);
        }
        // After clearing all, the button offers choose_all again; otherwise it offers
        // no_choose_all.
        activity.selectAllButton.setText(all ? R.string.choose_all : R.string.no_choose_all);
        // The adapter must redraw so its rows show the changed map.
        activity.classAdapter.notifyDataSetChanged();
    }
}
