/*
 * Robolectric tests of the chat screens built on RongIMClient: the conversation list, one
 * conversation, the photo viewer and the notification for a message that arrives before login.
 * deliver injects messages, and the teacher's IM connection comes from the normal login flow. Each
 * chat activity opens through open, which first requires its LoadingDialog and then waits for it
 * to close. Views inside fragments are reached by walking the view tree with find, and rows are
 * compared as the joined text of their TextViews. Student ids 2001, 2002 and 2003 show as 李明, 张华
 * and 赵丽.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yjt.chat.ChatActivity;
import com.mirodor.classmate.yjt.chat.ChatListActivity;
import com.mirodor.classmate.yjt.chat.LoadingDialog;
import com.mirodor.classmate.yjt.chat.PhotoActivity;
import com.mirodor.classmate.yjt.model.SessionManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


public class ChatTest extends AppTestBase {
    /**
     * Adding a student's user id to this prefix gives the Uri that opens ChatActivity on a private
     * conversation with that student.
     */
    private static final String CONVERSATION = "rong://com.mirodor.classmate.yjt/conversation/private?targetId=";

    /** The IM cloud hands over a message from a student. */
    private static void deliver(String from, MessageContent content) {
        // The student's id is both the conversation target and the sender, as for a private
        // message received from that student.
        Message message = Message.obtain(from, Conversation.ConversationType.PRIVATE, content);
        message.setSenderUserId(from);
        RongIMClient.deliver(message);
    }

    /** Logs in (which connects the IM) and waits for the connection. */
    private static void loginConnected() throws InterruptedException {
        loginAndChooseClass();
        // 1001 is the IM user id reported once teacher1's login has connected; waiting for it
        // confirms the connect finished.
        waitFor(() -> "1001".equals(RongIMClient.getCurrentUserId()));
    }

    /** Builds the activity (it shows its connect dialog) and waits until the dialog is gone. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Read right after setup, so the latest dialog must be the one the activity showed while
        // being created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        // The wait ends when the dialog is dismissed, whether the connection succeeded or failed.
        waitFor(() -> !dialog.isShowing());
        return activity;
    }

    /**
     * Walks the tree depth-first and joins each TextView's text (Buttons and EditTexts included),
     * each followed by a space; other leaf views add nothing. A row holding 李明 and 老师好 yields "李明
     * 老师好 ".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first view of the given type in pre-order, the root included, or null when none
     * matches.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(FragmentActivity activity, int fragmentId) {
        // The fragment must exist and have its view created, or this throws a
        // NullPointerException.
        return find(activity.getSupportFragmentManager().findFragmentById(fragmentId).getView(), ListView.class);
    }

    @Test
    public void connectAfterLoginThenChatListShowsConversations() throws Exception {
        loginConnected();
        // The message arrives before the list opens, so the list has to show it on its first load.
        deliver("2001", new TextMessage("老师好"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_chat).performClick();
        ChatListActivity chats = open(ChatListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = list(chats, R.id.conversationlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李明 老师好 ", text(list.getAdapter().getView(0, null, list)));
        png(chats, "chat_list");
    }

    @Test
    public void wrongChatTokenClosesTheDialogAndShowsNothing() throws Exception {
        SessionManager.getInstance().setChatToken("bad-token");
        // A bad token must still end the loading dialog, and the list stays empty.
        ChatListActivity chats = open(ChatListActivity.class, new Intent());
        assertEquals(0, list(chats, R.id.conversationlist).getAdapter().getCount());
        // ChatActivity must also dismiss its dialog after the failed connect; open checks nothing
        // more.
        open(ChatActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(CONVERSATION + "2001")));
    }

    @Test
    public void conversationOpensFromTheListWithTheStudentsNameAndSends() throws Exception {
        loginConnected();
        deliver("2002", new TextMessage("明天请假"));
        ChatListActivity chats = open(ChatListActivity.class, new Intent());
        ListView list = list(chats, R.id.conversationlist);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(chats).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check covers the manifest
        // entry that routes it to ChatActivity.
        assertEquals(ChatActivity.class.getName(),
                chats.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ChatActivity chat = open(ChatActivity.class, intent);
        assertEquals("张华", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        ImageView avatar = (ImageView) chat.findViewById(R.id.chat_avatar);
        // The avatar is set after the activity opens, so its drawable is awaited.
        waitFor(() -> avatar.getDrawable() != null);
        ListView messages = list(chat, R.id.conversation);
        assertEquals(1, messages.getAdapter().getCount());
        View page = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        // The test relies on the first EditText and the first Button in pre-order being the
        // message input and the send button.
        find(page, EditText.class).setText("好的");
        find(page, Button.class).performClick();
        // The sent message is counted right after the click, with no waiting.
        assertEquals(2, messages.getAdapter().getCount());
        // The teacher's own message is shown under 王老师.
        assertEquals("王老师 好的 ", text(messages.getAdapter().getView(1, null, messages)));
        png(chat, "chat_conversation");
    }

    @Test
    public void pushWhileOfflineNotifiesAndTheNotificationOpensTheChatList() throws Exception {
        // No login has happened yet; the test expects this message to raise a notification.
        deliver("2003", new TextMessage("作业交了"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("作业交了", shadowOf(notification).getContentText().toString());
        // The saved intent is what the notification's PendingIntent would launch.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // Logging in after the notification and opening the list with its intent must show the
        // earlier message under 赵丽.
        loginConnected();
        ChatListActivity chats = open(ChatListActivity.class, intent);
        ListView list = list(chats, R.id.conversationlist);
        assertEquals("赵丽 作业交了 ", text(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void imageMessageOpensPhotoActivity() throws Exception {
        loginConnected();
        // The image is served by the test server under 2001's portrait path.
        Uri remote = Uri.parse(server.url("/files/portrait/2001.png"));
        // Only the remote Uri is set; the other two arguments are null.
        deliver("2001", new ImageMessage(null, null, remote));
        ChatActivity chat = open(ChatActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(CONVERSATION + "2001")));
        ListView messages = list(chat, R.id.conversation);
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // Tapping the image row starts PhotoActivity, with the remote Uri as the photo extra.
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(remote, intent.getParcelableExtra("photo"));

        // Built without open(), so no LoadingDialog is expected here.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ImageView image = find(photo.getWindow().getDecorView(), ImageView.class);
        // The image loads in the background, so the test waits for a drawable.
        waitFor(() -> image.getDrawable() != null);
    }
}
