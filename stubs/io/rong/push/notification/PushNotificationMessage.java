package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Stand-in for RongCloud's push notification (outside code, not served): one push relayed by the
 * API server replacement (see io.rong.imlib.Relay), handed to the app's PushMessageReceiver.
 */
public class PushNotificationMessage implements Parcelable {
    private final String[] f;

    /** From a relayed push item {type, senderName, pushTitle, pushContent, pushData, extra}. */
    public PushNotificationMessage(JSONObject o) {
        f = new String[]{o.optString("type", "none").toUpperCase(Locale.US), o.optString("senderName", null),
                o.optString("pushTitle", null), o.optString("pushContent", null), o.optString("pushData", null),
                o.optString("extra", null)};
    }

    private PushNotificationMessage(Parcel in) {
        f = in.createStringArray();
    }

    public RongPushClient.ConversationType getConversationType() {
        return RongPushClient.ConversationType.valueOf(f[0]);
    }

    public String getSenderName() {
        return f[1];
    }

    public String getPushTitle() {
        return f[2];
    }

    public String getPushContent() {
        return f[3];
    }

    public String getPushData() {
        return f[4];
    }

    public String getExtra() {
        return f[5];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(f);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
