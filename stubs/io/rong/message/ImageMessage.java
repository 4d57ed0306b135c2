package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** Stand-in for RongCloud's image message (outside code, not served); JSON {localPath, mediaUrl, full, extra}. */
@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MediaMessageContent {
    private boolean full;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        full = readMedia(parse(data)).optBoolean("full");
    }

    public static ImageMessage obtain(Uri localUri, boolean isFull) {
        ImageMessage m = new ImageMessage();
        m.setLocalPath(localUri);
        m.full = isFull;
        return m;
    }

    @Override
    public byte[] encode() {
        try {
            return media(new JSONObject().put("full", full));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
