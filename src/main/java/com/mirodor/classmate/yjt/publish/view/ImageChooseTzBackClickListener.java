/*
 * Click handler that closes the Tz image-choosing activity it holds by calling finish on it.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageChooseTzBackClickListener implements View.OnClickListener {
    final ImageChooseTzActivity activity;

    ImageChooseTzBackClickListener(ImageChooseTzActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
