package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a video message row. */
final class RecycledLeftVideoClickListener extends MediaClickListener {
    RecycledLeftVideoClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "2");
    }
}
