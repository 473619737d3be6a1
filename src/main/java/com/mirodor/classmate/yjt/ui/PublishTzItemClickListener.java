/*
 * Handles taps on the notice screen's image grid. A tap whose position equals the selected image
 * count opens or reopens the shared photo popup, dims the window and hides the keyboard. A tap on
 * any lower position opens ImageZoomTzActivity on the static selected image list at that index.
 * For example, with three images selected, positions 0 to 2 open the viewer at that image and
 * position 3 opens the popup.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.publish.view.ImageZoomTzActivity;

import java.io.Serializable;

/**
 * Handle the onclick event for each item in the image list
 */
final class PublishTzItemClickListener implements
        AdapterView.OnItemClickListener {
    /**
     * PublishTzActivity instance that creates this object
     */
    final PublishTzActivity publishTzActivity;

    /**
     * @param publishTzActivity
     *            PublishTzActivity instance that creates this object
     */
    PublishTzItemClickListener(PublishTzActivity publishTzActivity) {
        this.publishTzActivity = publishTzActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        // the item after the last image opens the photo popup
        if (position == PublishTzActivity.getSelectedImageCount()) {
            // The popup is built once and kept in the activity; the first tap only constructs it,
            // while later taps show the kept instance again at the bottom of imageGrid.
            if (publishTzActivity.photoPopup == null) {
                publishTzActivity.photoPopup = publishTzActivity.new PhotoPopupWindow(
                        publishTzActivity, publishTzActivity.imageGrid);
                // Alpha 0.5 dims the activity window behind the popup in both branches.
                publishTzActivity.setWindowAlpha(0.5f);
            } else {
                publishTzActivity.photoPopup.showAtLocation(
                        publishTzActivity.imageGrid, Gravity.BOTTOM, 0, 0);
                publishTzActivity.setWindowAlpha(0.5f);
            }
            // peekDecorView returns null if the window has no decor yet, so the keyboard is hidden
            // only when a view exists to take its token from.
            View focusedView = publishTzActivity.getWindow().peekDecorView();
            if (focusedView != null) {
                InputMethodManager inputManager = (InputMethodManager) publishTzActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(
                        focusedView.getWindowToken(), 0);
            }

        } else {
            // preview the selected images
            Intent intent = new Intent(publishTzActivity,
                    ImageZoomTzActivity.class);
            // The static list is cast to Serializable to go into the Intent, so its runtime type
            // must really be serializable or putting it in the Intent fails.
            intent.putExtra("image_list",
                    (Serializable) PublishTzActivity.selectedImages);
            intent.putExtra("current_img_position", position);

            publishTzActivity.startActivity(intent);
        }
    }
}
