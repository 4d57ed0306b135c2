package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Stand-in for RongCloud's message content base (outside code, not served). A content type has a
 * {@link io.rong.imlib.MessageTag}, encode() gives its JSON bytes and a (byte[]) constructor reads
 * them back; that is how the local store and the relay carry it.
 */
public abstract class MessageContent implements Parcelable {
    private String extra;
    private MentionedInfo mentionedInfo;

    public abstract byte[] encode();

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    /** The JSON object of encoded bytes, empty when they do not parse. */
    protected static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** UTF-8 bytes of o with the extra added. */
    protected byte[] bytes(JSONObject o) {
        try {
            return o.putOpt("extra", extra).toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
