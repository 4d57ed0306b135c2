package io.agora.rtc;

import android.content.Context;

import io.agora.AgoraRelay;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Plain stand-in for the Agora voice engine (outside code, not served; a media engine on a device: no audio is
 * recorded or played). It joins and leaves one channel and reports through the handler, on its own thread as the
 * SDK does: joined, left (with the call's stats), stats every 2 s, other members joining, leaving (reason 0) and
 * muting, the route when the speakerphone is switched, and a lost connection when the server has not answered for
 * 10 s. Members come from the API server replacement (endpoints in io.agora.AgoraRelay); without a server the
 * channel holds only this user. Mute is sent to the other members with each poll.
 */
public class RtcEngine {
    private static RtcEngine engine;

    private final ScheduledExecutorService worker = AgoraRelay.worker("agora-rtc");
    private final IRtcEngineEventHandler handler;
    private volatile boolean muted;
    private String channel;
    private int uid;
    private long joinedAt;
    private long answeredAt;
    private boolean lost;
    private Map<Integer, Boolean> members = new HashMap<Integer, Boolean>();
    private ScheduledFuture<?> tick;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The one engine; a previous one is destroyed. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        destroy();
        return engine = new RtcEngine(handler);
    }

    /** Leaves the channel without reporting and stops the engine. */
    public static synchronized void destroy() {
        if (engine != null) {
            final RtcEngine old = engine;
            engine = null;
            old.worker.execute(new Runnable() {
                @Override
                public void run() {
                    old.leave();
                }
            });
            old.worker.shutdown();
        }
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (channel != null) {
                    return;
                }
                channel = channelName;
                uid = optionalUid;
                joinedAt = answeredAt = System.currentTimeMillis();
                members.clear();
                members.put(uid, muted);
                handler.onJoinChannelSuccess(channel, uid, 0);
                tick = worker.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        poll();
                    }
                }, 2, 2, TimeUnit.SECONDS);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (channel != null) {
                    IRtcEngineEventHandler.RtcStats stats = stats();
                    leave();
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        this.muted = muted;
        return 0;
    }

    /** Reports the route: 3 speakerphone, 1 earpiece. */
    public int setEnableSpeakerphone(final boolean enabled) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                handler.onAudioRouteChanged(enabled ? 3 : 1);
            }
        });
        return 0;
    }

    private void leave() {
        if (channel == null) {
            return;
        }
        tick.cancel(false);
        try {
            AgoraRelay.post("/agora/rtc/leave", "channel", channel, "uid", String.valueOf(uid));
        } catch (Exception ignored) {
        }
        channel = null;
        members.clear();
    }

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = members.size();
        return stats;
    }

    private void poll() {
        Map<Integer, Boolean> now = new HashMap<Integer, Boolean>();
        try {
            JSONObject reply = AgoraRelay.post("/agora/rtc/poll", "channel", channel, "uid", String.valueOf(uid),
                    "muted", String.valueOf(muted));
            if (reply != null) {
                JSONObject users = reply.getJSONObject("users");
                for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                    String key = it.next();
                    now.put(Integer.valueOf(key), users.getBoolean(key));
                }
            }
            answeredAt = System.currentTimeMillis();
            lost = false;
        } catch (Exception e) {
            if (!lost && System.currentTimeMillis() - answeredAt >= 10000) {
                lost = true;
                handler.onConnectionLost();
            }
            return;
        }
        now.put(uid, muted);
        int elapsed = (int) (System.currentTimeMillis() - joinedAt);
        for (Map.Entry<Integer, Boolean> m : now.entrySet()) {
            if (m.getKey() == uid) {
                continue;
            }
            Boolean was = members.get(m.getKey());
            if (was == null) {
                handler.onUserJoined(m.getKey(), elapsed);
            }
            if (was == null ? m.getValue() : !was.equals(m.getValue())) {
                handler.onUserMuteAudio(m.getKey(), m.getValue());
            }
        }
        for (Integer gone : members.keySet()) {
            if (!now.containsKey(gone)) {
                handler.onUserOffline(gone, 0);
            }
        }
        members = now;
        handler.onRtcStats(stats());
    }
}
