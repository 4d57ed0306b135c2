package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.notification.PushNotificationMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for RongCloud IMLib's client (outside code, not served): the connection, a local store
 * of conversations and messages (SQLite, one database per user) and delivery through {@link Relay}
 * to the API server replacement, typing reports included (sendTypingStatus, TypingStatusListener).
 * Queries answer at once; send results and received messages arrive on the main thread.
 */
public class RongIMClient {
    /**
     * Only two error codes exist in this stub; the SDK's ErrorCode enum has many more, each with a
     * numeric code.
     */
    public enum ErrorCode { CLIENT_NOT_INIT, RC_NET_UNAVAILABLE }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        /**
         * This stub has fewer connection states than the SDK, which also reports states such as
         * being kicked offline by another client.
         */
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE, TOKEN_INCORRECT }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Who is typing in a conversation; an empty set when the typing stops (6 s after the last report). */
    public interface TypingStatusListener {
        void onTypingStatusChanged(ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    protected static RongIMClient instance;
    protected static Context context;
    /** User info cache: from refreshUserInfoCache and the names relayed with messages. */
    protected static final Map<String, UserInfo> users = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-send");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final List<Runnable> observers = new ArrayList<>();
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private static TypingStatusListener typingListener;
    /** Typing reports are relayed like messages under this object name and never stored. */
    private static final String TYPING = "RC:TypSts";
    private static final long TYPING_MS = 6000;
    /** When the last typing report was sent or received, per conversation. */
    private static final Map<String, Long> typingSent = new HashMap<>(), typingSeen = new HashMap<>();
    private static SQLiteDatabase db;
    private static String token, userId;
    private static Relay relay;
    private static volatile int session;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(RichContentMessage.class);
    }

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /** Takes the app context; another application (a new process, or a new test) starts afresh. */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (app != context) {
            context = app;
            session++;
            if (db != null) {
                db.close();
            }
            db = null;
            userId = token = null;
            relay = null;
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            statusListener = null;
            receiveListener = null;
            typingListener = null;
            observers.clear();
            users.clear();
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingListener = listener;
    }

    /** Tells the partner that the user is typing (typingContentType: "RC:TxtMsg"), at most once in 6 s per conversation. */
    public void sendTypingStatus(ConversationType type, String targetId, String typingContentType) {
        final Relay r = relay;
        final String t = token, key = type.name() + targetId;
        Long last = typingSent.get(key);
        if (r == null || db == null || last != null && System.currentTimeMillis() - last < TYPING_MS) {
            return;
        }
        typingSent.put(key, System.currentTimeMillis());
        final String[] form = {"token", t, "type", type.getName(), "targetId", targetId, "objectName", TYPING,
                "content", "{\"typingContentType\":" + JSONObject.quote(typingContentType) + "}"};
        IO.execute(() -> {
            try {
                r.post("/im/send", form);
            } catch (Exception e) {
                io.rong.common.RLog.e("RongIMClient", "typing: " + e);
            }
        });
    }

    /** A partner's typing report: the listener hears it now, and an empty set once no other has come for 6 s. */
    private static void typing(final ConversationType type, final String sender, JSONObject m) {
        final String key = type.name() + sender;
        final long at = SystemClock.uptimeMillis();
        typingSeen.put(key, at);
        if (typingListener == null) {
            return;
        }
        String what = "";
        try {
            what = new JSONObject(m.optString("content")).optString("typingContentType");
        } catch (Exception e) {
            io.rong.common.RLog.e("RongIMClient", "typing: " + e);
        }
        typingListener.onTypingStatusChanged(type, sender, Collections.singletonList(new TypingStatus(sender, what, m.optLong("sentTime"))));
        MAIN.postDelayed(() -> {
            Long last = typingSeen.get(key);
            if (last != null && last == at && typingListener != null) {
                typingListener.onTypingStatusChanged(type, sender, Collections.<TypingStatus>emptyList());
            }
        }, TYPING_MS);
    }

    /**
     * Logs in with the chat token the app's server handed out at registration; a new call ends the
     * previous session. Without a relay the token itself is taken as the user id.
     */
    public static void connect(final String token, final ConnectCallback cb) {
        final int s = ++session;
        final Relay r = relay = Relay.get();
        RongIMClient.token = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        if (r == null) {
            opened(s, token, cb);
            return;
        }
        IO.execute(() -> {
            try {
                JSONObject o = r.post("/im/connect", "token", token);
                MAIN.post(() -> {
                    if (s != session) {
                        return;
                    }
                    if (o.optInt("ret", -1) == 0) {
                        opened(s, o.optString("userId"), cb);
                    } else {
                        setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                        if (cb != null) {
                            cb.onTokenIncorrect();
                        }
                    }
                });
            } catch (Exception e) {
                MAIN.post(() -> {
                    if (s == session) {
                        setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                        if (cb != null) {
                            cb.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        }
                    }
                });
            }
        });
    }

    private static void opened(int s, String uid, ConnectCallback cb) {
        userId = uid;
        if (db != null) {
            db.close();
        }
        db = new SQLiteOpenHelper(context, "rong_" + uid + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE msg(id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, target TEXT, sender TEXT,"
                        + " dir INTEGER, status INTEGER, time INTEGER, name TEXT, content TEXT, extra TEXT)");
                d.execSQL("CREATE TABLE conv(type TEXT, target TEXT, unread INTEGER, PRIMARY KEY(type, target))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        changed();
        if (cb != null) {
            cb.onSuccess(uid);
        }
        if (relay != null) {
            poll(s, relay, token);
        }
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (status != s) {
            status = s;
            if (statusListener != null) {
                statusListener.onChanged(s);
            }
        }
    }

    /** Polls the relay while session s lasts; decodes and fetches files off the main thread. */
    private static void poll(final int s, final Relay r, final String t) {
        Thread th = new Thread(() -> {
            while (s == session) {
                try {
                    JSONObject o = r.post("/im/poll", "token", t);
                    if (o.optInt("ret", -1) != 0) {
                        MAIN.post(() -> {
                            if (s == session) {
                                setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                            }
                        });
                        return;
                    }
                    JSONArray a = o.optJSONArray("messages");
                    for (int i = 0; a != null && i < a.length(); i++) {
                        final JSONObject m = a.getJSONObject(i);
                        final MessageContent c = fetch(decode(m.optString("objectName"), m.optString("content")));
                        MAIN.post(() -> receive(s, m, c));
                    }
                    MAIN.post(() -> {
                        if (s == session) {
                            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        }
                    });
                } catch (Exception e) {
                    MAIN.post(() -> {
                        if (s == session) {
                            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                        }
                    });
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-poll");
        th.setDaemon(true);
        th.start();
    }

    /** Downloads a received file into the cache; the sender's local path means nothing here. */
    private static MessageContent fetch(MessageContent c) {
        if (c instanceof MediaMessageContent) {
            MediaMessageContent media = (MediaMessageContent) c;
            media.setLocalPath(null);
            if (media.getMediaUrl() != null) {
                try {
                    File f = new File(context.getCacheDir(), "rong/" + Math.abs(media.getMediaUrl().toString().hashCode()));
                    media.setLocalPath(Uri.fromFile(Relay.download(media.getMediaUrl().toString(), f)));
                } catch (Exception e) {
                    io.rong.common.RLog.e("RongIMClient", "fetch " + media.getMediaUrl() + ": " + e);
                }
            }
        }
        return c;
    }

    private static void receive(int s, JSONObject m, MessageContent c) {
        String type = m.optString("type", "private");
        if (s != session) {
            return;
        }
        if (type.equals("push_service") || type.equals("none")) {
            context.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED").setPackage(context.getPackageName())
                    .putExtra("message", new PushNotificationMessage(m)));
            return;
        }
        String sender = m.optString("senderId");
        if (TYPING.equals(m.optString("objectName"))) {
            typing(ConversationType.valueOf(type.toUpperCase(Locale.US)), sender, m);
            return;
        }
        if (m.has("senderName")) {
            String portrait = m.optString("senderPortrait", null);
            users.put(sender, new UserInfo(sender, m.optString("senderName"), portrait == null ? null : Uri.parse(portrait)));
        }
        if (c == null) {
            return;
        }
        Message msg = Message.obtain(sender, ConversationType.valueOf(type.toUpperCase(Locale.US)), c);
        msg.setObjectName(m.optString("objectName"));
        msg.setSenderUserId(sender);
        msg.setMessageDirection(Message.MessageDirection.RECEIVE);
        msg.setSentStatus(Message.SentStatus.RECEIVED);
        msg.setSentTime(m.optLong("sentTime", System.currentTimeMillis()));
        msg.setExtra(m.optString("extra", null));
        store(msg, true);
        if (receiveListener != null) {
            // This stub always passes 0 as the count of messages still to come; the SDK passes how
            // many remain in the batch being received.
            receiveListener.onReceived(msg, 0);
        }
    }

    private static MessageContent decode(String name, String json) {
        Class<? extends MessageContent> cls = types.get(name);
        try {
            return cls == null ? null : cls.getConstructor(byte[].class).newInstance((Object) json.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores m (if its tag says so), opens its conversation and counts it unread when asked. */
    private static void store(Message m, boolean count) {
        MessageTag tag = m.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? 3 : tag.flag();
        if (tag != null) {
            types.put(tag.value(), m.getContent().getClass());
        }
        if ((flag & 1) != 0 && db != null) {
            ContentValues v = new ContentValues();
            v.put("type", m.getConversationType().name());
            v.put("target", m.getTargetId());
            v.put("sender", m.getSenderUserId());
            v.put("dir", m.getMessageDirection().ordinal());
            v.put("status", m.getSentStatus().ordinal());
            v.put("time", m.getSentTime());
            v.put("name", m.getObjectName());
            v.put("content", text(m.getContent()));
            v.put("extra", m.getExtra());
            m.setMessageId((int) db.insert("msg", null, v));
            Object[] key = {m.getConversationType().name(), m.getTargetId()};
            db.execSQL("INSERT OR IGNORE INTO conv(type, target, unread) VALUES(?, ?, 0)", key);
            if (count && (flag & 2) != 0) {
                db.execSQL("UPDATE conv SET unread = unread + 1 WHERE type = ? AND target = ?", key);
            }
        }
        changed();
    }

    private static String text(MessageContent c) {
        try {
            return new String(c.encode(), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Messages of one conversation, newest first. */
    private static List<Message> query(ConversationType type, String targetId, int beforeId, int count) {
        List<Message> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        Cursor c = db.query("msg", null, "type = ? AND target = ? AND id < ?",
                new String[]{type.name(), targetId, String.valueOf(beforeId > 0 ? beforeId : Integer.MAX_VALUE)},
                null, null, "id DESC", String.valueOf(count));
        while (c.moveToNext()) {
            MessageContent content = decode(c.getString(7), c.getString(8));
            if (content != null) {
                Message m = Message.obtain(c.getString(2), type, content);
                m.setMessageId(c.getInt(0));
                m.setSenderUserId(c.getString(3));
                m.setMessageDirection(Message.MessageDirection.values()[c.getInt(4)]);
                m.setSentStatus(Message.SentStatus.values()[c.getInt(5)]);
                m.setSentTime(c.getLong(6));
                m.setObjectName(c.getString(7));
                m.setExtra(c.getString(9));
                list.add(m);
            }
        }
        c.close();
        return list;
    }

    private static Conversation conversation(ConversationType type, String targetId, int unread) {
        List<Message> latest = query(type, targetId, 0, 1);
        return new Conversation(type, targetId, unread, latest.isEmpty() ? null : latest.get(0));
    }

    /** Runs r after every change of the store (the stand-in's conversation views use it). */
    public static void addObserver(Runnable r) {
        observers.add(r);
    }

    public static void removeObserver(Runnable r) {
        observers.remove(r);
    }

    private static void changed() {
        for (Runnable r : new ArrayList<>(observers)) {
            r.run();
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void getLatestMessages(ConversationType type, String targetId, int count, ResultCallback<List<Message>> cb) {
        getHistoryMessages(type, targetId, -1, count, cb);
    }

    /** count messages older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> cb) {
        if (db == null) {
            cb.onError(ErrorCode.CLIENT_NOT_INIT);
        } else {
            cb.onSuccess(query(type, targetId, oldestMessageId, count));
        }
    }

    /** The listed conversations, latest activity first. */
    public void getConversationList(ResultCallback<List<Conversation>> cb) {
        List<Conversation> list = new ArrayList<>();
        if (db == null) {
            cb.onError(ErrorCode.CLIENT_NOT_INIT);
            return;
        }
        Cursor c = db.rawQuery("SELECT type, target, unread FROM conv", null);
        while (c.moveToNext()) {
            list.add(conversation(ConversationType.valueOf(c.getString(0)), c.getString(1), c.getInt(2)));
        }
        c.close();
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        cb.onSuccess(list);
    }

    /** The conversation, or null when it is not listed (never used or removed). */
    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> cb) {
        if (db == null) {
            cb.onError(ErrorCode.CLIENT_NOT_INIT);
            return;
        }
        Cursor c = db.rawQuery("SELECT unread FROM conv WHERE type = ? AND target = ?", new String[]{type.name(), targetId});
        Conversation conversation = c.moveToFirst() ? conversation(type, targetId, c.getInt(0)) : null;
        c.close();
        cb.onSuccess(conversation);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> cb) {
        if (db == null) {
            cb.onError(ErrorCode.CLIENT_NOT_INIT);
            return;
        }
        Cursor c = db.rawQuery("SELECT TOTAL(unread) FROM conv", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        cb.onSuccess(n);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        update("UPDATE conv SET unread = 0 WHERE type = ? AND target = ?", new Object[]{type.name(), targetId}, cb);
    }

    /** Takes the conversation off the list; its messages stay and a new one lists it again. */
    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        update("DELETE FROM conv WHERE type = ? AND target = ?", new Object[]{type.name(), targetId}, cb);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> cb) {
        for (int i = 0; db != null && i < messageIds.length; i++) {
            db.execSQL("DELETE FROM msg WHERE id = ?", new Object[]{messageIds[i]});
        }
        update(null, null, cb);
    }

    private static void update(String sql, Object[] args, ResultCallback<Boolean> cb) {
        if (db != null && sql != null) {
            db.execSQL(sql, args);
        }
        if (db != null) {
            changed();
        }
        if (cb != null) {
            if (db == null) {
                cb.onError(ErrorCode.CLIENT_NOT_INIT);
            } else {
                cb.onSuccess(true);
            }
        }
    }

    /** Stores a message locally without sending it. */
    public void insertMessage(ConversationType type, String targetId, String senderId, MessageContent content) {
        insertMessage(type, targetId, senderId, content, null);
    }

    public void insertMessage(ConversationType type, String targetId, String senderId, MessageContent content, ResultCallback<Message> cb) {
        Message m = Message.obtain(targetId, type, content);
        boolean own = senderId != null && senderId.equals(userId);
        m.setSenderUserId(senderId);
        m.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(own ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        m.setSentTime(System.currentTimeMillis());
        store(m, false);
        if (cb != null) {
            cb.onSuccess(m);
        }
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                            SendMessageCallback cb, ResultCallback<Message> result) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, cb, result);
    }

    public void sendMessage(Message message, String pushContent, String pushData, final SendMessageCallback cb, final ResultCallback<Message> result) {
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (result != null) {
                    result.onSuccess(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (cb != null) {
                    cb.onSuccess(m.getMessageId());
                }
            }

            @Override
            public void onError(Message m, ErrorCode e) {
                if (cb != null) {
                    cb.onError(m.getMessageId(), e);
                }
            }
        });
    }

    /** Stores the message as sending, then hands it to the relay (if any); files are uploaded first. */
    public void sendMessage(final Message m, final String pushContent, final String pushData, final IRongCallback.ISendMessageCallback cb) {
        m.setSenderUserId(userId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentTime(System.currentTimeMillis());
        if (db == null) {
            m.setSentStatus(Message.SentStatus.FAILED);
            if (cb != null) {
                cb.onError(m, ErrorCode.CLIENT_NOT_INIT);
            }
            return;
        }
        m.setSentStatus(Message.SentStatus.SENDING);
        store(m, false);
        if (cb != null) {
            cb.onAttached(m);
        }
        final Relay r = relay;
        final String t = token;
        final int s = session;
        if (r == null) {
            sent(s, m, true, cb);
            return;
        }
        IO.execute(() -> {
            boolean ok = false;
            try {
                if (m.getContent() instanceof MediaMessageContent) {
                    MediaMessageContent media = (MediaMessageContent) m.getContent();
                    if (media.getMediaUrl() == null && media.getLocalPath() != null) {
                        media.setMediaUrl(Uri.parse(r.upload(t, media.getLocalPath().getLastPathSegment(), read(media.getLocalPath()))));
                    }
                }
                ok = r.post("/im/send", "token", t, "type", m.getConversationType().getName(), "targetId", m.getTargetId(),
                        "objectName", m.getObjectName(), "content", text(m.getContent()), "pushContent", pushContent,
                        "pushData", pushData, "extra", m.getExtra()).optInt("ret", -1) == 0;
            } catch (Exception e) {
                io.rong.common.RLog.e("RongIMClient", "send: " + e);
            }
            final boolean done = ok;
            MAIN.post(() -> sent(s, m, done, cb));
        });
    }

    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void sent(int s, Message m, boolean ok, IRongCallback.ISendMessageCallback cb) {
        m.setSentStatus(ok ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (s == session && db != null) {
            ContentValues v = new ContentValues();
            v.put("status", m.getSentStatus().ordinal());
            v.put("content", text(m.getContent()));
            db.update("msg", v, "id = ?", new String[]{String.valueOf(m.getMessageId())});
            changed();
        }
        if (cb != null) {
            if (ok) {
                cb.onSuccess(m);
            } else {
                cb.onError(m, ErrorCode.RC_NET_UNAVAILABLE);
            }
        }
    }
}
