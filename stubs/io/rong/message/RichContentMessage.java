package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Stand-in for RongCloud's picture-and-text message (outside code, not served); JSON {title, content, imageUri, extra}. */
@MessageTag(value = "RC:ImgTextMsg", flag = 3)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;

    private RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject o = parse(data);
        title = o.optString("title");
        content = o.optString("content");
        imgUrl = o.optString("imageUri", null);
        setExtra(o.optString("extra", null));
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        RichContentMessage m = new RichContentMessage();
        m.title = title;
        m.content = content;
        m.imgUrl = imgUrl;
        return m;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            return bytes(new JSONObject().put("title", title).put("content", content).putOpt("imageUri", imgUrl));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
