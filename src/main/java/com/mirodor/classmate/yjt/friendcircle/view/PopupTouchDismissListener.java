/*
 * Dismisses the activity's action popup, if one exists, on any touch on the attached view. It
 * returns false so the view still handles the touch normally.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchDismissListener implements View.OnTouchListener {
    final FriendCircleActivity activity;

    PopupTouchDismissListener(FriendCircleActivity friendCircleActivity) {
        this.activity = friendCircleActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.actionPopup != null) {
            this.activity.actionPopup.dismiss();
        }
        return false;
    }
}
