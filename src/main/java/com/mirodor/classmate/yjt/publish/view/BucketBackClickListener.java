package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class BucketBackClickListener implements View.OnClickListener {
    final ImageBucketChooseActivity activity;

    BucketBackClickListener(ImageBucketChooseActivity paramImageBucketChooseActivity) {
        this.activity = paramImageBucketChooseActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
