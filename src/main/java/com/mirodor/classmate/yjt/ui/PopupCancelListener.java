/*
 * Closes the photo popup without taking or picking a photo.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class PopupCancelListener implements View.OnClickListener {
    final PublishTzActivity.PhotoPopupWindow popup;

    PopupCancelListener(PublishTzActivity.PhotoPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
