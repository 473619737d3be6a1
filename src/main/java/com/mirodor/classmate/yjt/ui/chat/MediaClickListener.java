package com.mirodor.classmate.yjt.ui.chat;

import android.content.Intent;
import android.view.View;

/**
 * A tap on a voice or video message: broadcasts NEW_NOTICE_FLAG with the row position and the kind ("3" voice
 * plays or stops it, "2" video opens the player), whatever the mode.
 */
class MediaClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    private final int position;
    private final String type;

    MediaClickListener(ChatAdapter adapter, int position, String type) {
        this.adapter = adapter;
        this.position = position;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("NEW_NOTICE_FLAG");
        intent.putExtra("POSITION", position);
        intent.putExtra("type", type);
        adapter.context.sendBroadcast(intent);
    }
}
