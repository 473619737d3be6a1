/*
 * Updates the two counters on FragmentWD from the lists that the count tasks store just before
 * sending 1 or 2; other codes are ignored.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import android.os.Handler;
import android.os.Message;

/** Shows the counts: 1 = my downloads (xzRecords), 2 = my favourites (scRecords). */
final class WdHandler extends Handler {
    final FragmentWD owner;

    WdHandler(FragmentWD owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Example: three downloaded items set wdxzCount to "3".
            owner.wdxzCount.setText(String.valueOf(owner.xzRecords.size()));
        } else if (msg.what == 2) {
            owner.wdscCount.setText(String.valueOf(owner.scRecords.size()));
        }
    }
}
