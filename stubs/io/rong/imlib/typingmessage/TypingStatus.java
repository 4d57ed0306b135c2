package io.rong.imlib.typingmessage;

/**
 * Stand-in for RongCloud IMLib's typing status (outside code, not served): who is typing in a
 * conversation, what (the object name of the message being typed, "RC:TxtMsg") and since when.
 */
public class TypingStatus {
    private final String userId;
    private final String typingContentType;
    private final long sentTime;

    public TypingStatus(String userId, String typingContentType, long sentTime) {
        this.userId = userId;
        this.typingContentType = typingContentType;
        this.sentTime = sentTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getTypingContentType() {
        return typingContentType;
    }

    public long getSentTime() {
        return sentTime;
    }
}
