/*
 * Reloads the whole conversation list on each resume or observer call. Rows are built in code from
 * each type's provider plus a badge, without reusing views.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IMKit's conversation list (outside code, not served): the listed
 * conversations of the types named in the uri's query, latest first, each row drawn by the
 * provider of its type with an unread badge; a tap opens the conversation.
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private final List<UIConversation> items = new ArrayList<>();
    private BaseAdapter adapter;
    private final Runnable refresh = this::refresh;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        RongIM.init(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                UIConversation c = items.get(position);
                IContainerItemProvider.ConversationProvider p = RongIM.getConversationTemplate(c.getConversationType().getName());
                LinearLayout row = new LinearLayout(context);
                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                TextView badge = new TextView(context);
                badge.setText(String.valueOf(c.getUnReadMessageCount()));
                badge.setTextColor(0xFFFFFFFF);
                badge.setBackgroundColor(0xFFF8694C);
                badge.setPadding(12, 0, 12, 0);
                badge.setVisibility(c.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
                View body = p.newView(context, row);
                p.bindView(body, position, c);
                row.addView(badge);
                row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                return row;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation c = items.get(position);
            RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getConversationTargetId(), c.getUIConversationTitle());
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addObserver(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeObserver(refresh);
        super.onPause();
    }

    private void refresh() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                items.clear();
                for (Conversation c : conversations) {
                    // Only the presence of the type's query key counts here, so a key set to false
                    // still lists that type. IMKit reads the value as whether that type is shown
                    // aggregated, and this stub ignores it. A null uri lists every type.
                    if (uri == null || uri.getQueryParameter(c.getConversationType().getName()) != null) {
                        items.add(new UIConversation(c));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
