package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a voice message row. */
final class LeftAudioClickListener extends MediaClickListener {
    LeftAudioClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "3");
    }
}
