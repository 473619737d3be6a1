package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageChooseBackClickListener implements View.OnClickListener {
    final ImageChooseActivity activity;

    ImageChooseBackClickListener(ImageChooseActivity paramImageChooseActivity) {
        this.activity = paramImageChooseActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
