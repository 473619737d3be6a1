/*
 * Process-wide singleton that connects the app to the Rong IM kit. It answers the kit's user and
 * group lookups from SessionManager, reacts to message and portrait clicks, raises a system
 * notification for each push message, and logs received and sent messages. init must run first,
 * because its constructor registers the user-info, behavior and push listeners, and getInstance
 * returns null until then. registerListeners then attaches the listeners that go through the kit's
 * client and installs the image and camera input providers for private chats.
 */
package com.mirodor.classmate.yjt.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.NameMapping;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.sea_monster.d.a_2;
import com.sea_monster.d.b_2;

import io.rong.imkit.PushNotificationManager;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

public final class RongImManager implements Handler.Callback,
        b_2, RongIM.ConversationBehaviorListener,
        RongIM.ConversationListBehaviorListener, RongIM.GroupInfoProvider,
        RongIM.LocationProvider, RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceiveMessageListener,
        RongIMClient.OnReceivePushMessageListener {

    /**
     * Set once by init and never cleared, so later init calls keep the first context.
     */
    private static RongImManager instance;
    private Context context;
    /**
     * Built with this object as its callback; handleMessage returns false, so messages sent to it
     * are not handled here.
     */
    private Handler handler;

    /**
     * Private so that creation goes only through init; it registers this object with the kit as
     * soon as it exists.
     */
    private RongImManager(Context context) {
        this.context = context;

        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        RongIM.setOnReceivePushMessageListener(this);
        this.handler = new Handler(this);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that passed the outer check together from creating two
     * instances.
     */
    public static void init(final Context context) {
        if (instance == null) {
            synchronized (RongImManager.class) {
                if (instance == null) {
                    instance = new RongImManager(context);
                }
            }
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static RongImManager getInstance() {
        return instance;
    }

    /**
     * Needs RongIM's client to be available, so call it after init; each call re-registers the
     * same listeners and rebuilds the providers.
     */
    public void registerListeners() {
        RongIM.getInstance().getRongIMClient().setOnReceiveMessageListener(this);
        RongIM.getInstance().setSendMessageListener(this);
        RongIM.getInstance().getRongIMClient().setConnectionStatusListener(this);
        // Replaces the extension providers for PRIVATE conversations with exactly these two, image
        // first and camera second; other conversation types keep theirs.
        final InputProvider.ExtendProvider[] extendProviders = new InputProvider.ExtendProvider[2];

        final ImageInputProvider imageInputProvider = new ImageInputProvider(RongContext.getInstance());
        extendProviders[0] = imageInputProvider;

        final CameraInputProvider cameraInputProvider = new CameraInputProvider(RongContext.getInstance());
        extendProviders[1] = cameraInputProvider;
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, extendProviders);
    }

    /**
     * Always returns null, so the kit gets no group details from this provider.
     */
    public Group getGroupInfo(String groupId) {
        return null;

    }

    /**
     * Returns null for a null or empty id and for an id matching no mapping. The session user's
     * own id gets the name and portrait from SessionManager; any other id is compared with each
     * mapping's numeric id turned into a string, so mapping id 42 matches "42", and the first
     * match wins.
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = null;
        if (!TextUtils.isEmpty(userId)) {
            if (!userId.equals(SessionManager.getInstance().getUserId())) {
                for (NameMapping mapping : SessionManager.getInstance().getNameMappings()) {
                    if (userId.equals(mapping.getId() + "")) {
                        return new UserInfo(userId, mapping.getName(), Uri.parse(mapping.getPortraitUri()));
                    }
                }
            } else {
                String name = SessionManager.getInstance().getUserName();
                String portraitUri = SessionManager.getInstance().getPortraitUri();

                info = new UserInfo(userId, name, Uri.parse(portraitUri));
            }
        }
        return info;
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 连接状态变化响应
     */
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        Log.d("RC--", "onChanged:" + status);
        status.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage());
    }

    public void onComplete(a_2 request,
                           Object message) {

    }

    /**
     * Both conversation-click handlers return false, reporting the click as not consumed.
     */
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    public void onFailure(a_2 request,
                          com.sea_monster.c.a exception) {

    }

    /**
     * Location messages get no handling beyond the final log. Rich-content messages only log their
     * extra, image messages open PhotoActivity, and every click returns false.
     */
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
        Log.e("RC--", "----onMessageClick");
        if (!(message.getContent() instanceof LocationMessage)) {
            if ((message.getContent() instanceof RichContentMessage)) {
                RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                Log.d("Begavior", "extra:" + richContentMessage.getExtra());
            } else if ((message.getContent() instanceof ImageMessage)) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                Intent intent = new Intent(context, PhotoActivity.class);
                // The local copy is preferred: a message with a local Uri passes that, otherwise
                // its remote Uri; the thumbnail extra is added only when a thumbnail Uri exists.
                intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
                if (imageMessage.getThumUri() != null)
                    intent.putExtra("thumbnail", imageMessage.getThumUri());
                context.startActivity(intent);
            }
        }

        // Runs for every clicked message, whatever its type.
        Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
        return false;

    }

    public boolean onMessageLinkClick(String url) {
        return false;
    }

    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        Log.e("RC--", "----onMessageLongClick");
        return false;
    }

    /**
     * Passes the push to the kit's PushNotificationManager and then posts its own notification
     * that opens the conversation list. Returns true, reporting the push as handled.
     */
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        Log.e("RC--", "onReceived-onPushMessageArrive:" + message.getContent());

        PushNotificationManager.getInstance().onReceivePush(message);

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);

        message.getConversationType();

        String url = "rong://" + RongContext.getInstance().getPackageName();
        Uri uri = Uri.parse(url).buildUpon().appendPath("conversationlist").build();

        intent.setData(uri);
        Log.e("RC--", "onPushMessageArrive-url:" + uri.toString());
        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent and
        // updates it rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String appName = RongContext.getInstance().getResources().getString(R.string.app_name);
        String content = message.getPushContent();
        Notification notification;
        // Notification.Builder exists only from API 11, so older devices use the legacy
        // constructor and setLatestEventInfo, with auto-cancel and default sound set by hand.
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification(RongContext.getInstance().getApplicationInfo().icon, appName, System.currentTimeMillis());
            notification.setLatestEventInfo(RongContext.getInstance(), appName, content, pendingIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            // The large icon is the application icon drawn as a bitmap; the small icon is the
            // launcher drawable.
            notification = new Notification.Builder(RongContext.getInstance())
                    .setLargeIcon(((BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager())).getBitmap())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(appName)
                    .setContentTitle(appName)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
        }
        NotificationManager manager = (NotificationManager)RongContext.getInstance().getSystemService(RongContext.getInstance().NOTIFICATION_SERVICE);
        // Fixed id 0: each new push replaces the previous notification instead of adding another.
        manager.notify(0, notification);

        return true;
    }

    /**
     * Logs the received content by type and returns false for every message.
     */
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            Log.d("RC--", "onReceived-TextMessage:" + ((TextMessage) content).getContent());
        } else if (content instanceof ImageMessage) {
            Log.d("RC--", "onReceived-ImageMessage:" + ((ImageMessage) content).getRemoteUri());
        } else if (content instanceof VoiceMessage) {
            Log.d("RC--", "onReceived-voiceMessage:" + ((VoiceMessage) content).getUri().toString());
        } else if (content instanceof RichContentMessage) {
            Log.d("RC--", "onReceived-RichContentMessage:" + ((RichContentMessage) content).getContent());
        } else {
            Log.d("RC--", "onReceived-其他消息，自己来判断处理");
        }

        return false;
    }

    /**
     * Returns the message unchanged, so every message is sent as the kit built it.
     */
    public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
        return message;
    }

    /**
     * Logs the sent content by type; every branch returns false.
     */
    public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode code) {
        if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
            if ((code != RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) && (code != RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) && (code != RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                RongIM.SentMessageErrorCode blacklistCode = RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST;
            }
        }
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            Log.d("RC--", "onSent-TextMessage:" + ((TextMessage) content).getContent());
        } else if (content instanceof ImageMessage) {
            Log.d("RC--", "onSent-ImageMessage:" + ((ImageMessage) content).getRemoteUri());
        } else if (content instanceof VoiceMessage) {
            Log.d("RC--", "onSent-voiceMessage:" + ((VoiceMessage) content).getUri().toString());
        } else if (content instanceof RichContentMessage) {
            Log.d("RC--", "onSent-RichContentMessage:" + ((RichContentMessage) content).getContent());
        } else {
            Log.d("RC--", "onSent-其他消息，自己来判断处理");
            return false;
        }
        return false;
    }

    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
    }

    /**
     * Opens the public-service profile only for PUBLIC_SERVICE or APP_PUBLIC_SERVICE conversations
     * with a non-null user, using the context stored at init rather than the one passed in.
     * Returns false in every case.
     */
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo) {
        Log.e("RC--", "----onUserPortraitClick");
        if ((userInfo != null) && ((type.equals(Conversation.ConversationType.PUBLIC_SERVICE)) || (type.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE))))
            RongIM.getInstance().startPublicServiceProfile(this.context, type, userInfo.getUserId());
        return false;
    }

    /**
     * Unlike the other click handlers, this returns true, reporting the long click as consumed.
     */
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo) {
        Log.e("RC--", "----onUserPortraitLongClick");
        return true;
    }
}
