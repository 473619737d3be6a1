package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a voice message row. */
final class RecycledLeftAudioClickListener extends MediaClickListener {
    RecycledLeftAudioClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "3");
    }
}
