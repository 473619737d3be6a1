/*
 * Stand-in for the RongCloud IM kit entry (io.rong.imkit.RongIM, not obtainable here): keeps the providers
 * and listeners the app sets and calls them from the stand-in's connection (RongIMClient) and screens
 * (fragment.ConversationListFragment, fragment.ConversationFragment).
 */
package io.rong.imkit;

import android.content.Context;
import android.util.Log;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** The stand-in has no groups: nothing asks for group info. */
    public interface GroupInfoProvider {
    }

    /** The stand-in's input bar offers no location: nothing asks for one. */
    public interface LocationProvider {
        interface LocationCallback {
        }
    }

    /** Each returns true when the app handled the event itself. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to drop it. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode code);
    }

    public enum SentMessageErrorCode { NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST }

    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    public static ConversationBehaviorListener conversationBehaviorListener;
    public static ConversationListBehaviorListener conversationListBehaviorListener;
    private OnSendMessageListener sendMessageListener;
    private boolean messageAttachedUserInfo;
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private final RongIMClientWrapper client = new RongIMClientWrapper();

    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init();
        userInfoCache.clear();
        if (instance == null) {
            instance = new RongIM();
        }
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        RongIMClient.setOnReceivePushMessageListener(listener);
    }

    /** The user's name and portrait: from the cache, else from the app's provider (then cached if asked). */
    public static UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo info) {
        userInfoCache.put(info.getUserId(), info);
        for (Runnable observer : new java.util.ArrayList<Runnable>(RongIMClient.observers)) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(observer);
        }
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    /** The stand-in has no public services, so there is no profile to show. */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
        Log.w("RongIM", "no public service " + type + " " + targetId);
    }

    /** Sends from the connected user (main thread); a message sent while not connected is kept as failed. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(RongIMClient.getCurrentUserId());
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
        }
        if (message == null) {
            return;
        }
        boolean sent = RongIMClient.getCurrentUserId() != null;
        message.setSentStatus(sent ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        RongIMClient.store(message);
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message, null);
        }
    }
}
