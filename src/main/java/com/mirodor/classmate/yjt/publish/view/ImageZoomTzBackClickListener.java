/*
 * Click handler that closes the Tz image zoom activity it holds by calling finish on it.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageZoomTzBackClickListener implements View.OnClickListener {
    final ImageZoomTzActivity activity;

    ImageZoomTzBackClickListener(ImageZoomTzActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
