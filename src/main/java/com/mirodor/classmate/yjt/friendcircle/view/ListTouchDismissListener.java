package com.mirodor.classmate.yjt.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchDismissListenerAlt implements View.OnTouchListener {
    final FriendCircleActivity activity;

    PopupTouchDismissListenerAlt(FriendCircleActivity friendCircleActivity) {
        this.activity = friendCircleActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.actionPopup != null) {
            this.activity.actionPopup.dismiss();
        }
        return false;
    }
}
