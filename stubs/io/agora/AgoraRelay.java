package io.agora;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Transport of the Agora stand-ins (outside code, not served: Agora's signalling and media servers), used by
 * AgoraAPIOnlySignal and io.agora.rtc.RtcEngine. It reaches the project's API server replacement at the base URL
 * in the system property stubs.server; when that is unset, post() answers null and the stand-ins work locally
 * (nothing reaches other users, nothing fails). Every call is a form POST (UTF-8) answered by a JSON object with
 * status 200; any other status or a body that is not JSON counts as a failure.
 *
 * Signalling (accounts are the strings given to login2):
 *   /agora/login   account                             -> {}  the account is online and gets an empty mailbox
 *   /agora/logout  account                             -> {}  offline, mailbox dropped
 *   /agora/status  account                             -> {"online":true|false}
 *   /agora/send    from, to, type, channel, uid, extra -> {"online":true|false}  whether `to` is online; if so the
 *                  event {"type","channel","from","uid"(int),"extra"} is queued in its mailbox. type is invite,
 *                  received (sent back by the invitee's client on getting an invite), accept, refuse or end.
 *   /agora/poll    account                             -> {"events":[event, ...]}  takes the mailbox's events in
 *                  order and empties it; a logged-in client polls every second, so an account that has not
 *                  polled for 10 s may be counted offline.
 * Voice channels (uid is the int user id given to joinChannel):
 *   /agora/rtc/poll   channel, uid, muted ("true"/"false") -> {"users":{"<uid>":muted, ...}}  adds or refreshes
 *                  this member and answers every member of the channel, this one included; a member in a
 *                  channel polls every 2 s, so one not heard from for 6 s is dropped.
 *   /agora/rtc/leave  channel, uid                      -> {}  removes the member.
 */
public final class AgoraRelay {
    private AgoraRelay() {
    }

    /** POSTs the key/value pairs to path; null when no server is set. */
    public static JSONObject post(String path, String... kv) throws IOException, JSONException {
        String base = System.getProperty("stubs.server");
        if (base == null || base.isEmpty()) {
            return null;
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + path).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (c.getResponseCode() != 200) {
                throw new IOException(path + ": HTTP " + c.getResponseCode());
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            c.disconnect();
        }
    }

    /** A single daemon thread on which a stand-in does its network work and calls its callbacks, in order. */
    public static ScheduledExecutorService worker(final String name) {
        return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });
    }
}
