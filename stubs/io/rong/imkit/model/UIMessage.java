/*
 * Holds no display state beyond the wrapped Message and a TextMessage's text. That text is null
 * for every other content kind.
 */
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud IMKit's shown message (outside code, not served): a message with the
 * text a provider may restyle; the list keeps it while the message stays on screen.
 */
public class UIMessage {
    private final Message message;
    private final SpannableStringBuilder text;

    public UIMessage(Message message) {
        this.message = message;
        MessageContent c = message.getContent();
        String s = c instanceof TextMessage ? ((TextMessage) c).getContent() : null;
        text = c instanceof TextMessage ? new SpannableStringBuilder(s == null ? "" : s) : null;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public SpannableStringBuilder getTextMessageContent() {
        return text;
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }
}
