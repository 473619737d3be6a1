package com.mirodor.classmate.yjt.ui.chat;

import com.mirodor.classmate.yjt.model.ChatMessage;

/** Tap on an image message: as PhotoClickListener (the image full screen). */
final class RightPhotoClickListener extends PhotoClickListener {
    RightPhotoClickListener(ChatAdapter adapter, ChatMessage message) {
        super(adapter, message);
    }
}
