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
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ClassUser student = (ClassUser) activity.classUsers.get(i);
        activity.openStudent(student);
    }
}
