/*
 * On a click, opens PhotoShowActivity with a restorePath extra made of the adapter's mediaDir plus
 * the message content. mediaDir is read at click time, so the path follows any later call to
 * updateData.
 */
package com.mirodor.classmate.yjt.ui.chat;

import android.content.Intent;
import android.view.View;

import com.mirodor.classmate.yjt.model.ChatMessage;
import com.mirodor.classmate.yjt.ui.PhotoShowActivity;

class PhotoClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    private final ChatMessage message;

    PhotoClickListener(ChatAdapter chatAdapter, ChatMessage chatMessage) {
        adapter = chatAdapter;
        message = chatMessage;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, PhotoShowActivity.class);
        intent.putExtra("restorePath", new StringBuilder(String.valueOf(adapter.mediaDir)).append(message.getContent()).toString());
        adapter.context.startActivity(intent);
    }
}
