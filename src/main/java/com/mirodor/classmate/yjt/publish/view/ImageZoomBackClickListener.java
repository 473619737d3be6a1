/*
 * Click handler that closes the image zoom activity it holds by calling finish on it.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageZoomBackClickListener implements View.OnClickListener {
    final ImageZoomActivity activity;

    ImageZoomBackClickListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
