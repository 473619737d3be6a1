package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class BucketTzBackClickListener implements View.OnClickListener {
    final ImageBucketChooseTzActivity activity;

    BucketTzBackClickListener(ImageBucketChooseTzActivity paramImageBucketChooseActivity) {
        this.activity = paramImageBucketChooseActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
