package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a voice message row. */
final class RecycledRightAudioClickListener extends MediaClickListener {
    RecycledRightAudioClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "3");
    }
}
