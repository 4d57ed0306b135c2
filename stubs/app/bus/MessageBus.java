package app.bus;

import android.util.Log;

/**
 * Stand-in for the message bus shared with the live-video plug-in (outside code, not served; its listener is the
 * plug-in, a host program outside the tree): a plain stand-in that records each posted object and code in the log
 * under the tag "MessageBus" and hands them to no one.
 */
public class MessageBus {
    private static final MessageBus instance = new MessageBus();

    public static MessageBus getInstance() {
        return instance;
    }

    public void post(Object message, int code) {
        Log.i("MessageBus", code + " " + message);
    }
}
