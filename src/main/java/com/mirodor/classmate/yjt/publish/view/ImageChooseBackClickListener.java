/*
 * Click handler that closes the image-choosing activity it holds by calling finish on it.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageChooseBackClickListener implements View.OnClickListener {
    final ImageChooseActivity activity;

    ImageChooseBackClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
