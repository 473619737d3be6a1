/*
 * Closes the publish page's source popup without choosing a source when the cancel button is
 * tapped.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
    final PublishActivity.SourcePopup popup;

    CancelButtonListener(PublishActivity.SourcePopup popup) {
        this.popup = popup;
    }

    public final void onClick(View view) {
        popup.dismiss();
    }
}
