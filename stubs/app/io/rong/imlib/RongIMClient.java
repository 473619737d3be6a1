/*
 * Stand-in for the RongCloud IM client library (io.rong.imlib, not obtainable here): the connection and
 * the local message store of the logged-in user. connect() asks the stand-in server which user a chat
 * token belongs to; deliver() is the cloud handing over a message for the user (kept, then passed to the
 * receive listener while connected, else announced to the push listener).
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    public enum ErrorCode { RC_NET_UNAVAILABLE, UNKNOWN }

    /** Outcome of a connect; onSuccess(String) passes on to onSuccess(Object) unless overridden. */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onError(ErrorCode errorCode);

        public void onSuccess(String userId) {
            onSuccess((Object) userId);
        }

        public void onSuccess(Object userId) {
        }
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED("Connect Success."), DISCONNECTED("Disconnected");
            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    /** The connected user, null before a connect succeeds. */
    static String userId;
    /** targetId → messages of that conversation, latest conversation last. */
    static final Map<String, List<Message>> conversations = new LinkedHashMap<String, List<Message>>();
    static OnReceiveMessageListener receiveListener;
    static ConnectionStatusListener statusListener;
    static OnReceivePushMessageListener pushListener;
    /** Run on the main thread whenever the store changes (the kit's screens refresh themselves). */
    public static final List<Runnable> observers = new ArrayList<Runnable>();
    private static int nextMessageId;

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        pushListener = listener;
    }

    /** A new process: not connected, and the in-memory store is empty (the listeners stay set). */
    public static void init() {
        userId = null;
        conversations.clear();
        observers.clear();
    }

    public static String getCurrentUserId() {
        return userId;
    }

    /** Asks the server on a worker thread; the callback runs on the main thread. */
    public static void connect(final String token, final ConnectCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(new String(fetch(System.getProperty("yjt.server")
                            + "/youjiao/mobile/Common.action?checkChatToken=&token="
                            + URLEncoder.encode(String.valueOf(token), "UTF-8")), "UTF-8"));
                } catch (Exception e) {
                    json = null;
                }
                final JSONObject answer = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        } else if (answer.optInt("errorCode", -1) == 10005) {
                            callback.onTokenIncorrect();
                        } else if (answer.optInt("errorCode", -1) != 0) {
                            callback.onError(ErrorCode.UNKNOWN);
                        } else {
                            String id = answer.optString("userId");
                            if (userId != null && !userId.equals(id)) {
                                conversations.clear();
                            }
                            userId = id;
                            changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                            callback.onSuccess(id);
                        }
                    }
                });
            }
        }).start();
    }

    private static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    /** The cloud hands over a message for the user (from any thread). */
    public static void deliver(final Message message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                message.setSentStatus(Message.SentStatus.RECEIVED);
                store(message);
                if (userId != null) {
                    if (receiveListener != null) {
                        receiveListener.onReceived(message, 0);
                    }
                } else if (pushListener != null) {
                    pushListener.onReceivePushMessage(new PushNotificationMessage(message.getConversationType(),
                            message.getTargetId(), message.getContent().toString()));
                }
            }
        });
    }

    /** Keeps a message in its conversation (main thread) and tells the observers. */
    public static void store(Message message) {
        message.setMessageId(++nextMessageId);
        List<Message> list = conversations.remove(message.getTargetId());
        if (list == null) {
            list = new ArrayList<Message>();
        }
        list.add(message);
        conversations.put(message.getTargetId(), list);
        for (Runnable observer : new ArrayList<Runnable>(observers)) {
            observer.run();
        }
    }

    /** Target ids of the conversations, the most recent first. */
    public static List<String> getConversationTargets() {
        List<String> targets = new ArrayList<String>(conversations.keySet());
        java.util.Collections.reverse(targets);
        return targets;
    }

    public static List<Message> getMessages(String targetId) {
        List<Message> list = conversations.get(targetId);
        return list == null ? new ArrayList<Message>() : list;
    }

    /** Reads a URL; hosts the code names at 203.0.113.x go to the stand-in server (yjt.server). */
    public static byte[] fetch(String url) throws IOException {
        String server = System.getProperty("yjt.server");
        if (server != null && url.matches("https?://203\\.0\\.113\\.\\d+(:\\d+)?/.*")) {
            url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
