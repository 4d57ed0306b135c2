package io.rong.imlib.model;

/** Stand-in for RongCloud's @-mention info (outside code, not served); private chats carry none. */
public class MentionedInfo {
}
