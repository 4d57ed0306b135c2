package io.rong.imkit.emoticon;

/** Stand-in for RongCloud IMKit's emoji helper (outside code, not served): emoji are plain Unicode here. */
public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input;
    }
}
