package io.agora.rtc;

/**
 * Stand-in for the Agora voice SDK's event handler (outside code, not served): the events RtcEngine reports;
 * each does nothing unless overridden.
 */
public abstract class IRtcEngineEventHandler {

    /** A call's figures: seconds since joining, and members in the channel (this user included). */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onRtcStats(RtcStats stats) {
    }
}
