package io.agora;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Plain stand-in for the Agora signalling SDK (outside code, not served; the signalling service is a server that
 * can't be had). It logs one account in and out and carries call invites, their receipt, accept, refuse and end
 * between logged-in accounts through the API server replacement (endpoints in AgoraRelay): a background poll
 * hands the account's events to the callbacks; ending a call that either side has ended already fails
 * (onInviteFailed). Channel join and leave are answered locally. Callbacks run on the
 * stand-in's own thread, as the SDK's do. getStatus(): 0 logged out, 1 logging in, 2 logged in.
 */
public class AgoraAPIOnlySignal {
    private static AgoraAPIOnlySignal instance;

    private final ScheduledExecutorService worker = AgoraRelay.worker("agora-signal");
    private volatile NativeAgoraAPI.CallBack cb = new NativeAgoraAPI.CallBack();
    private volatile int status;
    private volatile String account;
    private volatile int uid;
    private ScheduledFuture<?> poll;
    /** Channels whose call either side has ended. */
    private final Set<String> ended = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        cb = callBack;
    }

    public int getStatus() {
        return status;
    }

    public int isOnline() {
        return status == 2 ? 1 : 0;
    }

    /** Logs the account in; the same account while logged in (or logging in) stays, another one logs out first. */
    public synchronized void login2(String appId, final String account, String token, final int uid,
                                    String deviceID, int retryTimeInS, int retryCount) {
        if (status != 0 && account.equals(this.account)) {
            return;
        }
        logout();
        this.account = account;
        this.uid = uid;
        status = 1;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    if (AgoraRelay.post("/agora/login", "account", account) != null) {
                        poll = worker.scheduleWithFixedDelay(new Runnable() {
                            @Override
                            public void run() {
                                poll(account);
                            }
                        }, 1, 1, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    ok = false;
                }
                status = ok ? 2 : 0;
                if (ok) {
                    cb.onLoginSuccess(uid, 0);
                } else {
                    cb.onLoginFailed(1);
                }
            }
        });
    }

    public synchronized void logout() {
        if (status == 0) {
            return;
        }
        final String me = account;
        status = 0;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (poll != null) {
                    poll.cancel(false);
                    poll = null;
                }
                try {
                    AgoraRelay.post("/agora/logout", "account", me);
                } catch (Exception ignored) {
                }
                cb.onLogout(0);
            }
        });
    }

    public void channelInviteUser2(final String channelID, final String account, final String extra) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (!send("invite", channelID, account, extra)) {
                    cb.onInviteFailed(channelID, account, 0, 1, extra);
                }
            }
        });
    }

    public void channelInviteAccept(String channelID, String account, int uid, String extra) {
        sendLater("accept", channelID, account, extra);
    }

    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
        sendLater("refuse", channelID, account, extra);
    }

    /** Ends the call: the peer is told and onInviteEndByMyself follows; a call that is over already fails. */
    public void channelInviteEnd(final String channelID, final String account, final int uid) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (!ended.add(channelID)) {
                    cb.onInviteFailed(channelID, account, uid, 1, "");
                    return;
                }
                send("end", channelID, account, "");
                cb.onInviteEndByMyself(channelID, account, uid);
            }
        });
    }

    /** Answers "1" when the account is logged in at the server, else "0" (always "0" without a server). */
    public void queryUserStatus(final String account) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean online = false;
                try {
                    JSONObject reply = AgoraRelay.post("/agora/status", "account", account);
                    online = reply != null && reply.getBoolean("online");
                } catch (Exception ignored) {
                }
                cb.onQueryUserStatusResult(account, online ? "1" : "0");
            }
        });
    }

    public void channelJoin(final String channelID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                cb.onChannelJoined(channelID);
            }
        });
    }

    public void channelLeave(final String channelID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                cb.onChannelLeaved(channelID, 0);
            }
        });
    }

    private void sendLater(final String type, final String channelID, final String to, final String extra) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                send(type, channelID, to, extra);
            }
        });
    }

    /** False only when the server answers that the peer is offline or cannot be reached. */
    private boolean send(String type, String channelID, String to, String extra) {
        try {
            JSONObject reply = AgoraRelay.post("/agora/send", "from", account, "to", to, "type", type,
                    "channel", channelID, "uid", String.valueOf(uid), "extra", extra);
            return reply == null || reply.getBoolean("online");
        } catch (Exception e) {
            return false;
        }
    }

    private void poll(String me) {
        try {
            JSONArray events = AgoraRelay.post("/agora/poll", "account", me).getJSONArray("events");
            for (int i = 0; i < events.length() && status == 2; i++) {
                JSONObject e = events.getJSONObject(i);
                String channelID = e.getString("channel");
                String from = e.getString("from");
                int peerUid = e.optInt("uid");
                String extra = e.optString("extra");
                switch (e.getString("type")) {
                    case "invite":
                        cb.onInviteReceived(channelID, from, peerUid, extra);
                        send("received", channelID, from, "");
                        break;
                    case "received":
                        cb.onInviteReceivedByPeer(channelID, from, peerUid);
                        break;
                    case "accept":
                        cb.onInviteAcceptedByPeer(channelID, from, peerUid, extra);
                        break;
                    case "refuse":
                        cb.onInviteRefusedByPeer(channelID, from, peerUid, extra);
                        break;
                    case "end":
                        ended.add(channelID);
                        cb.onInviteEndByPeer(channelID, from, peerUid, extra);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ignored) {
            // the next poll tries again
        }
    }
}
