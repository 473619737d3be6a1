/*
 * Stand-in for the RongCloud IM kit's conversation list (io.rong.imkit.fragment.ConversationListFragment):
 * the connected user's conversations, latest first, each with the other user's portrait and name and the
 * last message. A tap goes to the app's ConversationListBehaviorListener, else opens the conversation by
 * its rong://<package>/conversation/<type>?targetId= URI.
 */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends ListFragment {
    private Uri uri;
    private final List<String> targets = new ArrayList<String>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public Object getItem(int position) {
            return targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return Rows.row(parent.getContext(), targets.get(position), last(targets.get(position)).getContent().toString());
        }
    };
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    /** Shows the conversations (called once connected). */
    public void setUri(Uri uri) {
        this.uri = uri;
        reload();
    }

    private void reload() {
        if (uri != null) {
            targets.clear();
            targets.addAll(RongIMClient.getConversationTargets());
            adapter.notifyDataSetChanged();
        }
    }

    private static Message last(String targetId) {
        List<Message> messages = RongIMClient.getMessages(targetId);
        return messages.get(messages.size() - 1);
    }

    private UIConversation conversation(int position) {
        return new UIConversation(last(targets.get(position)).getConversationType(), targets.get(position));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(adapter);
        setEmptyText("暂无会话");
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                // With no listener, or a false return, nothing more happens on a long click here,
                // whereas the RongCloud kit falls back to its own default handling of the
                // conversation.
                return RongIM.conversationListBehaviorListener != null
                        && RongIM.conversationListBehaviorListener.onConversationLongClick(getActivity(), row, conversation(position));
            }
        });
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

    @Override
    public void onListItemClick(ListView list, View row, int position, long id) {
        UIConversation conversation = conversation(position);
        if (RongIM.conversationListBehaviorListener == null
                || !RongIM.conversationListBehaviorListener.onConversationClick(getActivity(), row, conversation)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + getActivity().getPackageName()).buildUpon()
                    .appendPath("conversation").appendPath(conversation.getConversationType().getName())
                    .appendQueryParameter("targetId", conversation.getConversationTargetId()).build()));
        }
    }
}
