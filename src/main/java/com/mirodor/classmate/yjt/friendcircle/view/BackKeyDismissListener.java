package com.mirodor.classmate.yjt.friendcircle.view;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyDismissListener implements View.OnKeyListener {
    final FriendCircleActivity activity;

    BackKeyDismissListener(FriendCircleActivity friendCircleActivity) {
        this.activity = friendCircleActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Back key pressed down
        if (keyEvent.getAction() == 0 && i == 4) {
            this.activity.actionPopup.dismiss();
            return false;
        }
        return false;
    }
}
