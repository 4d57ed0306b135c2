package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stand-in for RongCloud's media message base (outside code, not served): a local file and the
 * URL it was uploaded to, so that the relay can carry the file to the other side.
 */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /** Reads localPath, mediaUrl and extra from o. */
    protected JSONObject readMedia(JSONObject o) {
        localPath = o.has("localPath") ? Uri.parse(o.optString("localPath")) : null;
        mediaUrl = o.has("mediaUrl") ? Uri.parse(o.optString("mediaUrl")) : null;
        setExtra(o.optString("extra", null));
        return o;
    }

    /** o with localPath and mediaUrl, encoded. */
    protected byte[] media(JSONObject o) {
        try {
            return bytes(o.putOpt("localPath", localPath == null ? null : localPath.toString())
                    .putOpt("mediaUrl", mediaUrl == null ? null : mediaUrl.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
