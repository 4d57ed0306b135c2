package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

/** Stand-in for RongCloud IMKit's @-mention manager (outside code, not served): private chats hold no mentions. */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The mentions typed for this send: none. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
