/*
 * Stand-in for the RongCloud IM kit's conversation screen (io.rong.imkit.fragment.ConversationFragment):
 * the messages of the conversation its rong://<package>/conversation/<type>?targetId= URI names, each with
 * the sender's portrait and name, and an input bar that sends text. Taps go to the app's
 * ConversationBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private ListView listView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            LinearLayout row = Rows.row(parent.getContext(), message.getSenderUserId(), message.getContent().toString()
                    + (message.getSentStatus() == Message.SentStatus.FAILED ? " (发送失败)" : ""));
            View portrait = row.getChildAt(0);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RongIM.conversationBehaviorListener != null) {
                        RongIM.conversationBehaviorListener.onUserPortraitClick(getActivity(), type, RongIM.getUserInfo(message.getSenderUserId()));
                    }
                }
            });
            portrait.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return RongIM.conversationBehaviorListener != null
                            && RongIM.conversationBehaviorListener.onUserPortraitLongClick(getActivity(), type, RongIM.getUserInfo(message.getSenderUserId()));
                }
            });
            return row;
        }
    };
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (RongIM.conversationBehaviorListener != null) {
                    RongIM.conversationBehaviorListener.onMessageClick(getActivity(), row, messages.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                // With no listener, or a false return, the long click is left unhandled here; the
                // RongCloud kit instead falls back to its own default handling of the message.
                return RongIM.conversationBehaviorListener != null
                        && RongIM.conversationBehaviorListener.onMessageLongClick(getActivity(), row, messages.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(inflater.getContext());
        final EditText input = new EditText(inflater.getContext());
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetId != null && input.getText().length() > 0) {
                    RongIM.getInstance().sendMessage(type, targetId, new TextMessage(input.getText().toString()));
                    input.setText("");
                }
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    /** Shows the conversation the URI names (called once connected). */
    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        reload();
    }

    private void reload() {
        if (targetId != null) {
            messages.clear();
            messages.addAll(RongIMClient.getMessages(targetId));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.observers.add(refresh);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.observers.remove(refresh);
        super.onPause();
    }
}
