/*
 * Click handler that closes the Tz variant of the bucket-choosing activity by calling finish on
 * the activity it holds.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class BucketTzBackClickListener implements View.OnClickListener {
    final ImageBucketChooseTzActivity activity;

    BucketTzBackClickListener(ImageBucketChooseTzActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
