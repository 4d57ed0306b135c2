/*
 * Reads each field live from the wrapped Conversation, except the sent status, which is copied
 * once and can then be set on its own.
 */
package io.rong.imkit.model;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/** Stand-in for RongCloud IMKit's shown conversation (outside code, not served): one row of the conversation list. */
public class UIConversation {
    public enum UnreadRemindType { NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING }

    private final Conversation conversation;
    private Message.SentStatus sentStatus;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
        sentStatus = conversation.getSentStatus();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    /**
     * Fixed at REMIND_WITH_COUNTING in this stub, whereas IMKit sets it per conversation.
     */
    public UnreadRemindType getUnReadType() {
        return UnreadRemindType.REMIND_WITH_COUNTING;
    }

    /** The cached user name, else the target id. */
    public String getUIConversationTitle() {
        UserInfo info = RongIM.getUserInfo(conversation.getTargetId());
        return info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
    }

    /** The latest message's summary from its provider. */
    @SuppressWarnings("unchecked")
    public Spannable getConversationContent() {
        MessageContent c = conversation.getLatestMessage();
        IContainerItemProvider.MessageProvider p = c == null ? null : RongIM.getMessageTemplate(c.getClass());
        Spannable s = p == null ? null : p.getContentSummary(c);
        return s == null ? new SpannableString("") : s;
    }
}
