/*
 * Opens the image bucket chooser with how many images can still be added, then closes the popup.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirodor.classmate.yjt.publish.view.ImageBucketChooseTzActivity;

final class PopupPhotoListener implements View.OnClickListener {
    final PublishTzActivity.PhotoPopupWindow popup;

    PopupPhotoListener(PublishTzActivity.PhotoPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // The popup's content view must have been created with an Activity context, or this cast
        // fails.
        Activity activity = (Activity) popup.getContentView().getContext();
        activity.startActivity(new Intent(activity, ImageBucketChooseTzActivity.class)
                .putExtra("can_add_image_size", PublishTzActivity.getRemainingImageCount()));
        // The popup closes after startActivity is called.
        popup.dismiss();
    }
}
