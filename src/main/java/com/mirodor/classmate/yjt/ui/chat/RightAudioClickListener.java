package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a voice message row. */
final class RightAudioClickListener extends MediaClickListener {
    RightAudioClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "3");
    }
}
