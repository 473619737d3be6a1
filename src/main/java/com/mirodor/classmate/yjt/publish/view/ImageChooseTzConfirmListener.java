/*
 * Confirm button for the Tz image chooser. It copies the values of the activity's selectedItems
 * into a new ArrayList, sends them to PublishTzActivity as "image_list" and then finishes the
 * chooser.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.content.Intent;
import android.view.View;

import com.mirodor.classmate.yjt.ui.PublishTzActivity;

import java.util.ArrayList;

final class ImageChooseTzConfirmListener implements View.OnClickListener {
    final ImageChooseTzActivity activity;

    ImageChooseTzConfirmListener(ImageChooseTzActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, PublishTzActivity.class);
        intent.putExtra("image_list", new ArrayList(this.activity.selectedItems.values()));
        // With CLEAR_TOP, any activities above an existing PublishTzActivity in the task are
        // cleared instead of stacking another publish screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
