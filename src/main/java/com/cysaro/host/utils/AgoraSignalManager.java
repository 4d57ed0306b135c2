/*
 * A process-wide singleton that relays signalling events to one registered OnSignalListener. The
 * signalling side calls the on... methods here. Each non-empty method reads the volatile listener
 * field once into a local, then checks it for null and calls it. Setting a new listener replaces
 * the old one, and while none is set, events are dropped rather than queued. Listeners run on the
 * caller's thread, so any UI work must switch threads.
 */
package com.cysaro.host.utils;

/**
 * 把信令服务收到的声网信令回调转给当前的监听者（插件通话界面）。回调在信令的线程上。
 */
public class AgoraSignalManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AgoraSignalManager instance = new AgoraSignalManager();

    /**
     * volatile so that a listener set on one thread is seen by the signalling thread without a
     * lock.
     */
    private volatile OnSignalListener listener;

    public static AgoraSignalManager getInstance() {
        return instance;
    }

    /**
     * Only one listener is kept; passing null stops delivery, and events that arrive meanwhile are
     * lost.
     */
    public void setOnSignalListener(OnSignalListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the call screen; the ecode, uid and fd arguments are handed through exactly
     * as this manager receives them.
     */
    public interface OnSignalListener {
        void onLoginSuccess(int uid, int fd);

        void onLoginFailed(int ecode);

        void onLogout(int ecode);

        void onInviteReceived(String channelID, String account, int uid, String extra);

        void onInviteReceivedByPeer(String channelID, String account, int uid);

        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);

        void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);

        void onInviteEndByPeer(String channelID, String account, int uid, String extra);

        void onInviteEndByMyself(String channelID, String account, int uid);

        void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra);

        void onMessageSendSuccess(String messageID);

        void onMessageSendError(String messageID, int ecode);

        void onMessageInstantReceive(String account, int uid, String msg);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onMessageAppReceived(String msg);

        void onChannelJoined(String channelID);

        void onChannelJoinFailed(String channelID, int ecode);

        void onChannelLeaved(String channelID, int ecode);

        void onChannelUserJoined(String account, int uid);

        void onChannelUserLeaved(String account, int uid);

        void onChannelQueryUserNumResult(String channelID, int ecode, int num);

        void onQueryUserStatusResult(String account, String status);

        void onReconnected(int fd);

        void onReconnecting(int nretry);
    }

    /**
     * The single read into l makes the null check and the call use the same reference, so clearing
     * the listener on another thread in between cannot cause a NullPointerException; the same
     * pattern repeats in every forwarding method below.
     */
    public void onLoginSuccess(int uid, int fd) {
        OnSignalListener l = listener;
        if (l != null) l.onLoginSuccess(uid, fd);
    }

    public void onLoginFailed(int ecode) {
        OnSignalListener l = listener;
        if (l != null) l.onLoginFailed(ecode);
    }

    public void onLogout(int ecode) {
        OnSignalListener l = listener;
        if (l != null) l.onLogout(ecode);
    }

    public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        OnSignalListener l = listener;
        if (l != null) l.onInviteReceivedByPeer(channelID, account, uid);
    }

    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        OnSignalListener l = listener;
        if (l != null) l.onInviteAcceptedByPeer(channelID, account, uid, extra);
    }

    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        OnSignalListener l = listener;
        if (l != null) l.onInviteRefusedByPeer(channelID, account, uid, extra);
    }

    public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        OnSignalListener l = listener;
        if (l != null) l.onInviteFailed(channelID, account, uid, ecode, extra);
    }

    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        OnSignalListener l = listener;
        if (l != null) l.onInviteEndByPeer(channelID, account, uid, extra);
    }

    public void onInviteEndByMyself(String channelID, String account, int uid) {
        OnSignalListener l = listener;
        if (l != null) l.onInviteEndByMyself(channelID, account, uid);
    }

    /**
     * The two payload strings, msgType and msgData, and extra are passed on in the same order they
     * arrive.
     */
    public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
        OnSignalListener l = listener;
        if (l != null) l.onInviteMsg(channelID, account, uid, msgType, msgData, extra);
    }

    public void onMessageSendSuccess(String messageID) {
        OnSignalListener l = listener;
        if (l != null) l.onMessageSendSuccess(messageID);
    }

    public void onMessageSendError(String messageID, int ecode) {
        OnSignalListener l = listener;
        if (l != null) l.onMessageSendError(messageID, ecode);
    }

    public void onMessageInstantReceive(String account, int uid, String msg) {
        OnSignalListener l = listener;
        if (l != null) l.onMessageInstantReceive(account, uid, msg);
    }

    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        OnSignalListener l = listener;
        if (l != null) l.onMessageChannelReceive(channelID, account, uid, msg);
    }

    public void onMessageAppReceived(String msg) {
        OnSignalListener l = listener;
        if (l != null) l.onMessageAppReceived(msg);
    }

    public void onChannelJoined(String channelID) {
        OnSignalListener l = listener;
        if (l != null) l.onChannelJoined(channelID);
    }

    public void onChannelJoinFailed(String channelID, int ecode) {
        OnSignalListener l = listener;
        if (l != null) l.onChannelJoinFailed(channelID, ecode);
    }

    public void onChannelLeaved(String channelID, int ecode) {
        OnSignalListener l = listener;
        if (l != null) l.onChannelLeaved(channelID, ecode);
    }

    public void onChannelUserJoined(String account, int uid) {
        OnSignalListener l = listener;
        if (l != null) l.onChannelUserJoined(account, uid);
    }

    public void onChannelUserLeaved(String account, int uid) {
        OnSignalListener l = listener;
        if (l != null) l.onChannelUserLeaved(account, uid);
    }

    public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
        OnSignalListener l = listener;
        if (l != null) l.onChannelQueryUserNumResult(channelID, ecode, num);
    }

    public void onQueryUserStatusResult(String account, String status) {
        OnSignalListener l = listener;
        if (l != null) l.onQueryUserStatusResult(account, status);
    }

    public void onReconnected(int fd) {
        OnSignalListener l = listener;
        if (l != null) l.onReconnected(fd);
    }

    /**
     * nretry is handed on as received; this class keeps no count of its own.
     */
    public void onReconnecting(int nretry) {
        OnSignalListener l = listener;
        if (l != null) l.onReconnecting(nretry);
    }

    /** 监听者没有用户列表和频道属性的回调，不转 */
    public void onChannelUserList(String[] accounts, int[] uids) {
    }

    /**
     * Has an empty body like onChannelUserList, so attribute updates reach no listener.
     */
    public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
    }
}
