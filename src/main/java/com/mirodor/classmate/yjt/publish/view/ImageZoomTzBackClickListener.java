package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageZoomTzBackClickListener implements View.OnClickListener {
    final ImageZoomTzActivity activity;

    ImageZoomTzBackClickListener(ImageZoomTzActivity paramImageZoomActivity) {
        this.activity = paramImageZoomActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
