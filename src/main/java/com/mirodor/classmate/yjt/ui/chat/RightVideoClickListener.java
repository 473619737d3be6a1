package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a video message row. */
final class RightVideoClickListener extends MediaClickListener {
    RightVideoClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "2");
    }
}
