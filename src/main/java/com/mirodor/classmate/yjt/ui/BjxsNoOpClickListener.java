/*
 * Dialog button listener with an empty body, so the button runs no code of its own beyond the
 * dialog's own handling of the click.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.DialogInterface;

final class BjxsNoOpClickListener implements DialogInterface.OnClickListener {
    final BjxsActivity activity;

    BjxsNoOpClickListener(BjxsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
