package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageZoomBackClickListener implements View.OnClickListener {
    final ImageZoomActivity activity;

    ImageZoomBackClickListener(ImageZoomActivity paramImageZoomActivity) {
        this.activity = paramImageZoomActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
