/*
 * Click handler that closes the bucket-choosing activity it was built with by calling finish on
 * it.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class BucketBackClickListener implements View.OnClickListener {
    final ImageBucketChooseActivity activity;

    BucketBackClickListener(ImageBucketChooseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
