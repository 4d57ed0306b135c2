package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Message;

/** Stand-in for RongCloud IMKit's private conversation row (outside code, not served): title, time, read mark and latest message. */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    public static class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public ImageView notificationBlockImage;
        public ImageView readStatus;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout top = new LinearLayout(context);
        LinearLayout bottom = new LinearLayout(context);
        ViewHolder h = new ViewHolder();
        h.title = new TextView(context);
        h.title.setTextSize(16);
        h.time = new TextView(context);
        h.readStatus = new ImageView(context);
        h.readStatus.setImageResource(android.R.drawable.checkbox_on_background);
        h.content = new TextView(context);
        h.content.setSingleLine();
        h.notificationBlockImage = new ImageView(context);
        // The block icon stays hidden here, because bindView never shows it; the SDK shows it for
        // conversations whose notifications are muted.
        h.notificationBlockImage.setVisibility(View.GONE);
        top.addView(h.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(h.time);
        bottom.addView(h.readStatus);
        bottom.addView(h.content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(h.notificationBlockImage);
        root.addView(top);
        root.addView(bottom);
        root.setTag(h);
        return root;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        ViewHolder h = (ViewHolder) view.getTag();
        h.title.setText(data.getUIConversationTitle());
        h.time.setText(data.getUIConversationTime() == 0 ? "" : DateUtils.formatDateTime(view.getContext(),
                data.getUIConversationTime(), DateUtils.isToday(data.getUIConversationTime()) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE));
        h.content.setText(data.getConversationContent());
        h.readStatus.setVisibility(data.getSentStatus() == Message.SentStatus.READ ? View.VISIBLE : View.GONE);
    }
}
