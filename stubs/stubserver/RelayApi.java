package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server stand-in's relays, as their clients' headers describe them: chat messages
 * (io.rong.imlib.Relay, /im/...), signalling and voice channels (io.agora.AgoraRelay, /agora/...), the
 * call plug-in's server (HostCommUtils' .../call/refuse, the busy refusal; LiveServer's live/... calls),
 * analytics (MyBackService, /microspot, /ocpa) and the backup-address lookup (ServersRetrieveUtil, /version).
 */
final class RelayApi {
    private RelayApi() {
    }

    static void register(ApiServer s) {
        final Store db = s.db;
        s.on("im/connect", false, r -> obj("userId", String.valueOf(chat(db, r).id)));
        s.on("im/send", false, r -> {
            Store.U u = chat(db, r);
            Store.U to = null;
            try {
                to = db.users.get(Long.parseLong(r.s("targetId")));
            } catch (NumberFormatException e) {
                // not a user: nothing to deliver
            }
            if (to == null) return null;
            if (to.blacks.contains(u.id)) throw fail("rejected by blacklist");
            Map<String, Object> m = obj("type", r.s("type"), "senderId", String.valueOf(u.id), "targetId", r.s("targetId"),
                    "objectName", r.s("objectName"), "content", r.s("content"), "sentTime", System.currentTimeMillis(),
                    "senderName", u.name, "senderPortrait", u.headUrl);
            for (String k : new String[] {"extra", "pushContent", "pushData"}) if (r.has(k)) m.put(k, r.s(k));
            db.queue(to.id, m);
            return null;
        });
        s.on("im/poll", false, r -> {
            Store.U u = chat(db, r);
            u.seen = System.currentTimeMillis();
            List<Map<String, Object>> m = db.inbox.remove(u.id);
            return obj("messages", m == null ? new ArrayList<>() : m);
        });
        s.on("im/upload", false, r -> {
            chat(db, r);
            return obj("url", r.base + UserApi.save(db, r));
        });
        s.on("agora/login", false, r -> {
            db.mailbox.put(r.s("account"), new ArrayList<>());
            db.polled.put(r.s("account"), System.currentTimeMillis());
            return null;
        });
        s.on("agora/logout", false, r -> {
            db.mailbox.remove(r.s("account"));
            return null;
        });
        s.on("agora/status", false, r -> obj("online", online(db, r.s("account"))));
        s.on("agora/send", false, r -> {
            String to = r.s("to");
            boolean on = online(db, to);
            if (on) {
                db.mailbox.get(to).add(obj("type", r.s("type"), "channel", r.s("channel"), "from", r.s("from"),
                        "uid", r.i("uid", 0), "extra", r.s("extra")));
            }
            return obj("online", on);
        });
        s.on("agora/poll", false, r -> {
            String a = r.s("account");
            List<Map<String, Object>> events = db.mailbox.get(a);
            if (events != null) {
                db.mailbox.put(a, new ArrayList<>());
                db.polled.put(a, System.currentTimeMillis());
            }
            return obj("events", events == null ? new ArrayList<>() : events);
        });
        s.on("agora/rtc/poll", false, r -> {
            Map<String, long[]> ch = db.channels.computeIfAbsent(r.s("channel"), k -> new LinkedHashMap<>());
            long now = System.currentTimeMillis();
            ch.put(r.s("uid"), new long[] {r.b("muted") ? 1 : 0, now});
            Map<String, Object> users = new LinkedHashMap<>();
            for (Iterator<Map.Entry<String, long[]>> it = ch.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, long[]> e = it.next();
                if (now - e.getValue()[1] > 6000) it.remove();
                else users.put(e.getKey(), e.getValue()[0] == 1);
            }
            return obj("users", users);
        });
        s.on("agora/rtc/leave", false, r -> {
            Map<String, long[]> ch = db.channels.get(r.s("channel"));
            if (ch != null) ch.remove(r.s("uid"));
            return null;
        });
        s.on("call/refuse", false, r -> {
            String a = r.s("account");
            if (online(db, a)) {
                db.mailbox.get(a).add(obj("type", "refuse", "channel", r.s("call_id"), "from", "", "uid", 0, "extra", "busy"));
            }
            return null;
        });
        s.onLive("live/room_user", r -> obj("id", String.valueOf(anchor(db, r.s("room_num")).id)));
        s.onLive("live/user_info", r -> anchor(anchor(db, r.s("user_id"))));
        s.onLive("live/anchors", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Store.U me = null;
            try {
                me = db.users.get(Long.parseLong(r.s("user_id")));
            } catch (NumberFormatException e) {
                // a visitor
            }
            for (Store.U u : db.users.values()) {
                if (r.i("type", 2) != 3 && u != me && !db.blocked(u, me) && System.currentTimeMillis() - u.seen < 900000) list.add(anchor(u));
            }
            return obj("list", list);
        });
        s.onLive("live/channel_state", r -> obj("isVideoDatingShow", false));
        s.on("microspot", false, r -> {
            Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\\d+)").matcher(r.s("events"));
            while (m.find()) db.analytics.merge(m.group(1), Integer.parseInt(m.group(2)), Integer::sum);
            return null;
        });
        s.on("ocpa", false, r -> {
            db.analytics.merge("ocpa:" + r.s("conversion_type"), 1, Integer::sum);
            return null;
        });
        s.on("version", false, r -> {
            List<Map<String, Object>> hosts = new ArrayList<>();
            Matcher list = Pattern.compile("\"host_list\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(r.s("jsonData"));
            Matcher h = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(list.find() ? list.group(1) : "");
            while (h.find()) {
                String old = h.group(1).replace("\\/", "/");
                if (!old.isEmpty() && !old.equals(r.base)) hosts.add(obj("oldhost", old, "newhost", r.base));
            }
            return obj("hosts", hosts);
        });
    }

    /** The user a room number or anchor id names (both are user ids). */
    private static Store.U anchor(Store db, String id) {
        try {
            Store.U u = db.users.get(Long.parseLong(id));
            if (u != null) return u;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw fail("主播不存在");
    }

    /** An anchor as LiveServer reads it: its signalling channel, name, ids and head. */
    private static Map<String, Object> anchor(Store.U u) {
        return obj("channel", "live_" + u.id, "nickname", u.name, "user_id", String.valueOf(u.id), "rc_id", String.valueOf(u.id),
                "head_url", u.headUrl);
    }

    /** The user whose chat token (the user id as text) the request carries. */
    private static Store.U chat(Store db, ApiServer.Req r) {
        try {
            Store.U u = db.users.get(Long.parseLong(r.s("token")));
            if (u != null) return u;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw fail("token refused");
    }

    /** Logged in and heard from in the last 10 seconds. */
    private static boolean online(Store db, String account) {
        Long t = db.polled.get(account);
        return db.mailbox.containsKey(account) && t != null && System.currentTimeMillis() - t < 10000;
    }
}
