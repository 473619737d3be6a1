package com.mirodor.classmate.yjt.ui.chat;

/** Long press on one of the teacher's messages: as NoticeLongClickListener (delete dialog). */
final class RecycledRightPhotoLongClickListener extends NoticeLongClickListener {
    RecycledRightPhotoLongClickListener(ChatAdapter adapter, int position) {
        super(adapter, position);
    }
}
