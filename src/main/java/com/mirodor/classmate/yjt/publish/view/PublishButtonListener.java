package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class PublishButtonListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishButtonListener(PublishActivity paramPublishActivity) {
        this.activity = paramPublishActivity;
    }

    public final void onClick(View paramView) {
        this.activity.getSharedPreferences("myApp", 0).edit().remove("pref_temp_images").commit();
        new Thread(new PublishRunnable(this)).start();
    }
}
