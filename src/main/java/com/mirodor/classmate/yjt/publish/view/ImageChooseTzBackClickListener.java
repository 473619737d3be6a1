package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageChooseTzBackClickListener implements View.OnClickListener {
    final ImageChooseTzActivity activity;

    ImageChooseTzBackClickListener(ImageChooseTzActivity paramImageChooseActivity) {
        this.activity = paramImageChooseActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
