/*
 * Opens the tapped student by using the row position directly as an index into
 * activity.classUsers, so that list must be in the same order as the rows shown.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.model.ClassUser;

final class BjglItemClickListener implements AdapterView.OnItemClickListener {
    final BjglActivity activity;

    BjglItemClickListener(BjglActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ClassUser student = activity.classUsers.get(position);
        activity.openStudent(student);
    }
}
