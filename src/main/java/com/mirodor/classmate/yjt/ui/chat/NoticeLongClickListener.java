/*
 * On a long press, when the adapter's noticeMode is 0, broadcasts a NEW_NOTICE_FLAG intent whose
 * extras carry the row's POSITION and type "1". It returns true in every mode, so the press counts
 * as handled.
 */
package com.mirodor.classmate.yjt.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class NoticeLongClickListener implements View.OnLongClickListener {
    final ChatAdapter adapter;
    private final int position;

    NoticeLongClickListener(ChatAdapter chatAdapter, int position) {
        adapter = chatAdapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (adapter.noticeMode == 0) {
            Intent intent = new Intent("NEW_NOTICE_FLAG");
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", position);
            bundle.putString("type", "1");
            intent.putExtras(bundle);
            adapter.context.sendBroadcast(intent);
        }
        return true;
    }
}
