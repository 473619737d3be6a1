/*
 * Modal progress dialog built from the de_ui_dialog_loading layout with the WinDialog style.
 * setMessage fills an optional text view found by the standard message id.
 */
package com.mirodor.classmate.yjt.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;

public final class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.WinDialog);
        setContentView(R.layout.de_ui_dialog_loading);
        this.messageView = ((TextView) findViewById(android.R.id.message));
    }

    public final void setMessage(String message) {
        // If the layout has no view with that id, the field is null and the message is dropped;
        // otherwise the view is also made visible.
        if (this.messageView != null) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is reported as unhandled and never reaches Dialog's own touch handling;
        // every other action falls through to it.
        return event.getAction() == MotionEvent.ACTION_DOWN ? false : super.onTouchEvent(event);
    }

    @Override
    public final void show() {
        super.show();
    }
}
