package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a video message row. */
final class RecycledRightVideoClickListener extends MediaClickListener {
    RecycledRightVideoClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "2");
    }
}
