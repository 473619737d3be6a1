/*
 * Toggles the soft keyboard when the reply popup closes, undoing the toggle made in onReply. It
 * depends on activity.inputMethodManager having been set there first.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

final class ReplyDismissListener implements PopupWindow.OnDismissListener {

    final FriendCircleActivity activity;

    ReplyDismissListener(FriendCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
