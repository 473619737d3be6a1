package com.mirodor.classmate.yjt.ui.chat;

/** Tap on a video message row. */
final class LeftVideoClickListener extends MediaClickListener {
    LeftVideoClickListener(ChatAdapter adapter, int position) {
        super(adapter, position, "2");
    }
}
