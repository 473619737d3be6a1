/*
 * Opens the album folder list from the source popup, passing on how many more pictures may be
 * added, then closes the popup.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class PhotoButtonListener implements View.OnClickListener {
    final PublishActivity.SourcePopup popup;

    PhotoButtonListener(PublishActivity.SourcePopup popup) {
        this.popup = popup;
    }

    public final void onClick(View view) {
        // The popup's content view must carry an Activity as its context, or this cast throws.
        Activity activity = (Activity) popup.getContentView().getContext();
        activity.startActivity(new Intent(activity, ImageBucketChooseActivity.class)
                .putExtra("can_add_image_size", PublishActivity.getCanAddImageSize()));
        popup.dismiss();
    }
}
