/*
 * Rows hold only the provider's view and, for sent messages, a status text (failed, sending or
 * read). IMKit's adapter also draws portraits, names and times, and none of these appear here.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for RongCloud IMKit's chat list adapter (outside code, not served): each message drawn
 * by the provider registered for its content, sent ones on the right with their state.
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> items = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    /** Shows messages (oldest first), keeping the UIMessage, and so a provider's restyling, of those already shown. */
    public void setMessages(List<Message> messages) {
        Map<Integer, UIMessage> shown = new HashMap<>();
        for (UIMessage u : items) {
            shown.put(u.getMessageId(), u);
        }
        items.clear();
        for (Message m : messages) {
            UIMessage u = shown.get(m.getMessageId());
            if (u != null && u.getSentStatus() != Message.SentStatus.READ) {
                u.setSentStatus(m.getSentStatus());
            }
            items.add(u == null ? new UIMessage(m) : u);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMessageId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage u = items.get(position);
        final IContainerItemProvider.MessageProvider p = RongIM.getMessageTemplate(u.getContent().getClass());
        boolean send = u.getMessageDirection() == Message.MessageDirection.SEND;
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity((send ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        View body = p == null ? new TextView(context) : p.newView(context, row);
        if (p != null) {
            p.bindView(body, position, u.getContent(), u);
            body.setOnClickListener(v -> p.onItemClick(v, position, u.getContent(), u));
        }
        if (send) {
            ProviderTag tag = p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
            TextView state = new TextView(context);
            state.setTextSize(11);
            state.setPadding(0, 0, pad, 0);
            state.setText(u.getSentStatus() == Message.SentStatus.FAILED ? "发送失败" : u.getSentStatus() == Message.SentStatus.SENDING ? "发送中"
                    : u.getSentStatus() == Message.SentStatus.READ && tag != null && tag.showReadState() ? "已读" : "");
            row.addView(state);
        }
        row.addView(body);
        return row;
    }
}
