package com.mirodor.classmate.yjt.ui.chat;

/** Long press on one of the teacher's messages: as NoticeLongClickListener (delete dialog). */
final class RightAudioLongClickListener extends NoticeLongClickListener {
    RightAudioLongClickListener(ChatAdapter adapter, int position) {
        super(adapter, position);
    }
}
