/*
 * Confirm button for the image chooser. It copies the values of the activity's selectedItems into
 * a new ArrayList and sends them to PublishActivity as "image_list", then finishes the chooser.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class ImageChooseConfirmListener implements View.OnClickListener {
    final ImageChooseActivity activity;

    ImageChooseConfirmListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, PublishActivity.class);
        intent.putExtra("image_list", new ArrayList(this.activity.selectedItems.values()));
        // With CLEAR_TOP, any activities above an existing PublishActivity in the task are cleared
        // instead of stacking a second publish screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
