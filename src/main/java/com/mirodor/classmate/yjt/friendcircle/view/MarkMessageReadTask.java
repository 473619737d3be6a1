/*
 * Marks one message as read in memory on a background thread, with no server call. It stops at the
 * first message with the matching ID. It posts 262 only when that message was unread, so marking
 * an already-read message triggers no refresh.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import com.mirodor.classmate.yjt.model.CircleMessage;

import java.util.Iterator;

final class MarkMessageReadTask implements Runnable {
    final FriendCircleActivity activity;
    private final String messageId;


    MarkMessageReadTask(FriendCircleActivity activity, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        for (Iterator iterator = activity.messages.iterator(); iterator.hasNext(); ) {
            CircleMessage msg = (CircleMessage) iterator.next();
            if (messageId.equals(msg.getMessageId())) {
                if (!msg.isRead()) {
                    msg.setRead(true);
                    activity.handler.sendEmptyMessage(262);
                }
                break;
            }
        }
    }
}
