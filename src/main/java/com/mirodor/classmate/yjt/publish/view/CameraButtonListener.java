/*
 * Handles the camera choice in the publish page's source popup: it asks the activity that owns the
 * popup's view to open the camera, then closes the popup.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class CameraButtonListener implements View.OnClickListener {
    final PublishActivity.SourcePopup popup;

    CameraButtonListener(PublishActivity.SourcePopup popup) {
        this.popup = popup;
    }

    /**
     * The popup view's context must be a PublishActivity, or the cast throws ClassCastException.
     */
    public final void onClick(View view) {
        ((PublishActivity) popup.getContentView().getContext()).openCamera();
        popup.dismiss();
    }
}
