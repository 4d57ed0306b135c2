/*
 * An IM message type that carries one string. The byte constructor parses the JSON wire form and
 * encode writes it back. The Parcelable methods reuse those same bytes, so parcelling and sending
 * share one format.
 */
package com.cysaro.host.utils.chatroom.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请加入视频约会房间的消息；content为邀请内容的JSON串（如isShield）。编码为 {"content": "..."}。
 */
@MessageTag(value = "CY:AcceptJoinVideoRoomMsg", flag = 0)
public class AcceptJoinVideoRoomMessage extends MessageContent {

    private String content;

    public AcceptJoinVideoRoomMessage(byte[] data) {
        try {
            // A missing key gives an empty string through optString, and bytes that are not valid
            // JSON land in the catch, which also sets an empty string.
            content = new JSONObject(new String(data, "UTF-8")).optString("content");
        } catch (Exception e) {
            content = "";
        }
    }

    public static final Creator<AcceptJoinVideoRoomMessage> CREATOR = new Creator<AcceptJoinVideoRoomMessage>() {
        @Override
        public AcceptJoinVideoRoomMessage createFromParcel(Parcel source) {
            // Reads back the byte array that writeToParcel wrote through encode().
            return new AcceptJoinVideoRoomMessage(source.createByteArray());
        }

        @Override
        public AcceptJoinVideoRoomMessage[] newArray(int size) {
            return new AcceptJoinVideoRoomMessage[size];
        }
    };

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            // Wraps the checked exceptions in an unchecked one, because encode() cannot declare
            // them.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
