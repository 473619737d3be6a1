/*
 * Stand-in for the RongCloud push notification (io.rong.notification.PushNotificationMessage): what the
 * push channel says about a message that came while the user was not connected.
 */
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String pushContent;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String targetId, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.pushContent = pushContent;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getPushContent() {
        return pushContent;
    }

    /** The whole notification as text: sender and content. */
    public String getContent() {
        return targetId + ": " + pushContent;
    }
}
