package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.VoiceMessage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for RongCloud IMKit's entry point (outside code, not served): the IMLib client (see
 * RongIMClient) plus the providers that draw messages and conversation rows, the user info cache
 * and opening a conversation through the app's rong://&lt;package&gt;/conversation/&lt;type&gt;
 * intent. Pictures, voice and picture-and-text messages get a plain built-in provider. The send
 * listener sees each message before it is sent, and the message it returns is sent.
 */
public class RongIM extends RongIMClient {
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates = new HashMap<>();
    private static final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();
    private static final IContainerItemProvider.ConversationProvider DEFAULT_ROW = new PrivateConversationProvider();

    static {
        registerMessageTemplate(new TextMessageItemProvider());
        MediaProvider media = new MediaProvider();
        messageTemplates.put(ImageMessage.class, media);
        messageTemplates.put(VoiceMessage.class, media);
        messageTemplates.put(RichContentMessage.class, media);
    }

    private OnSendMessageListener sendListener;

    /** Sees each message before it is sent; the message it returns is sent. */
    public interface OnSendMessageListener {
        /**
         * Only onSend is declared here. IMKit's listener also has onSent, which reports how the
         * send ended; nothing in this stub calls back after sending.
         */
        Message onSend(Message message);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        if (!(instance instanceof RongIM)) {
            instance = new RongIM();
        }
        return (RongIM) instance;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
        RongContext.init(context);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        messageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        conversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }

    /** The provider drawing this content type, null when none is registered. */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return messageTemplates.get(type);
    }

    /** The row provider of a conversation type, else the private one. */
    public static IContainerItemProvider.ConversationProvider getConversationTemplate(String type) {
        IContainerItemProvider.ConversationProvider p = conversationTemplates.get(type);
        return p == null ? DEFAULT_ROW : p;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    @Override
    public void sendMessage(Message m, String pushContent, String pushData, IRongCallback.ISendMessageCallback cb) {
        // The listener's return value is passed on unchecked, so a null return reaches the send as
        // null. In IMKit, a null from onSend means the message is not sent.
        super.sendMessage(sendListener == null ? m : sendListener.onSend(m), pushContent, pushData, cb);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public static UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Pictures (shown), voice (a tap plays it) and picture-and-text messages (title and text). */
    private static class MediaProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
        @Override
        public View newView(Context context, ViewGroup group) {
            TextView view = new TextView(context);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setBackgroundColor(0xFFFFFFFF);
            return view;
        }

        @Override
        public void bindView(View v, int position, MessageContent content, UIMessage message) {
            TextView view = (TextView) v;
            view.setText(getContentSummary(content));
            Uri local = content instanceof MediaMessageContent ? ((MediaMessageContent) content).getLocalPath() : null;
            if (content instanceof ImageMessage && local != null) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 4;
                try (InputStream in = v.getContext().getContentResolver().openInputStream(local)) {
                    Bitmap b = BitmapFactory.decodeStream(in, null, o);
                    if (b != null) {
                        view.setText("");
                        view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(v.getResources(), b), null, null);
                    }
                } catch (Exception e) {
                    io.rong.common.RLog.e("RongIM", "picture " + local + ": " + e);
                }
            }
        }

        @Override
        public Spannable getContentSummary(MessageContent data) {
            if (data instanceof ImageMessage) {
                return new SpannableString("[图片]");
            }
            if (data instanceof VoiceMessage) {
                return new SpannableString("[语音] " + ((VoiceMessage) data).getDuration() + "\"");
            }
            RichContentMessage rich = (RichContentMessage) data;
            return new SpannableString(rich.getTitle() + "\n" + rich.getContent());
        }

        @Override
        public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
            Uri local = content instanceof VoiceMessage ? ((VoiceMessage) content).getLocalPath() : null;
            MediaPlayer player = local == null ? null : MediaPlayer.create(view.getContext(), local);
            if (player != null) {
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }
    }
}
