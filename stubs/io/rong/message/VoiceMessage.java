package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** Stand-in for RongCloud's voice message (outside code, not served); JSON {localPath, mediaUrl, duration, extra}. */
@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends MediaMessageContent {
    private int duration;

    private VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        duration = readMedia(parse(data)).optInt("duration");
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage();
        m.setLocalPath(uri);
        m.duration = duration;
        return m;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        try {
            return media(new JSONObject().put("duration", duration));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
