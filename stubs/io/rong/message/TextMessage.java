package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Stand-in for RongCloud's text message (outside code, not served); JSON {content, extra}. */
@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        JSONObject o = parse(data);
        content = o.optString("content");
        setExtra(o.optString("extra", null));
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            return bytes(new JSONObject().put("content", content == null ? "" : content));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
