/*
 * Closes the activity's action popup when the back key is pressed down on the view this listener
 * is attached to.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyDismissListener implements View.OnKeyListener {
    final FriendCircleActivity activity;

    BackKeyDismissListener(FriendCircleActivity friendCircleActivity) {
        this.activity = friendCircleActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.actionPopup.dismiss();
            // Returning false leaves the key event unconsumed, so the back press still reaches the
            // other handlers.
            return false;
        }
        return false;
    }
}
