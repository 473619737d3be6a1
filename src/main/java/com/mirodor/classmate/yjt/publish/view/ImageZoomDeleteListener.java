package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageZoomDeleteListener implements View.OnClickListener {
    final ImageZoomActivity activity;

    ImageZoomDeleteListener(ImageZoomActivity paramImageZoomActivity) {
        this.activity = paramImageZoomActivity;
    }

    public final void onClick(View paramView) {
        if (this.activity.images.size() == 1) {
            this.activity.notifyDataChanged();
            this.activity.finish();
        } else {
            this.activity.changeItem(this.activity.position);
            this.activity.indicatorLayout.removeAllViews();
            this.activity.adapter.removeItem(this.activity.position);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
