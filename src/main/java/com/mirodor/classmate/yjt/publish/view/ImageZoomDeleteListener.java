/*
 * Delete button on the zoom viewer. With one image left it clears the selected images and closes
 * the screen. Otherwise it removes the image at the current position from the activity and from
 * the adapter, empties the indicator row and refreshes the pager.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class ImageZoomDeleteListener implements View.OnClickListener {
    final ImageZoomActivity activity;

    ImageZoomDeleteListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (this.activity.images.size() == 1) {
            this.activity.clearSelectedImages();
            this.activity.finish();
        } else {
            this.activity.removeImage(this.activity.position);
            this.activity.indicatorLayout.removeAllViews();
            this.activity.adapter.removeItem(this.activity.position);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
