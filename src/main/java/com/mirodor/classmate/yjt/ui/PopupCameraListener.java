/*
 * Takes a photo through the PublishTzActivity that owns the popup, then closes the popup.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class PopupCameraListener implements View.OnClickListener {
    final PublishTzActivity.PhotoPopupWindow popup;

    PopupCameraListener(PublishTzActivity.PhotoPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        ((PublishTzActivity) popup.getContentView().getContext()).takePhoto();
        popup.dismiss();
    }
}
