/*
 * Grid tap handler for the publish screen. The cell one past the last image is the add cell: it
 * opens or reshows the source popup, dims the window and hides the soft keyboard. Any other cell
 * opens ImageZoomActivity with the whole image list and the tapped index.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.Serializable;

final class PublishItemClickListener implements AdapterView.OnItemClickListener {
    final PublishActivity activity;

    PublishItemClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // For example, with 2 images, positions 0 and 1 are images and 2 is the add cell; with a
        // null list, position 0 counts as the add cell.
        if (position == (PublishActivity.selectedImages == null ? 0 : PublishActivity.selectedImages.size())) {
            if (this.activity.sourcePopup == null) {
                this.activity.sourcePopup = activity.new SourcePopup(this.activity, this.activity.imageGrid);
                this.activity.setBackgroundAlpha(0.5F);
            } else {
                this.activity.sourcePopup.showAtLocation(this.activity.imageGrid, Gravity.BOTTOM, 0, 0);
                this.activity.setBackgroundAlpha(0.5F);
            }
            // peekDecorView returns null when the window has no decor yet, and then there is no
            // window token to hide the keyboard from.
            View decorView = this.activity.getWindow().peekDecorView();
            if (decorView != null) {
                ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        } else {
            Intent intent = new Intent(this.activity, ImageZoomActivity.class);
            intent.putExtra("image_list", (Serializable) PublishActivity.selectedImages);
            intent.putExtra("current_img_position", position);
            this.activity.startActivity(intent);
        }
    }
}
