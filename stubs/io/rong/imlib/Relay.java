package io.rong.imlib;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RongCloud stand-in's transport (own code; RongCloud's servers are not to be had): IM messages
 * travel through the project's API server replacement at the base URL in the system property
 * {@code stubs.server}. Without it the stand-in works locally only. Every call is a form POST with
 * a JSON reply whose "ret" is 0 on success; anything else, or an HTTP error, is a failure.
 * <ul>
 * <li>{@code /im/connect} token → {"ret":0,"userId":"10001"}: the user the registration handed this
 * chat token to; another ret means the token is refused.</li>
 * <li>{@code /im/send} token, type (conversation type: "private", "system", ...), targetId,
 * objectName ("RC:TxtMsg", "RC:ImgMsg", "RC:VcMsg", "RC:ImgTextMsg", "YH:OptionsMessage", ...),
 * content (the message content as JSON text), and when set pushContent, pushData, extra →
 * {"ret":0}. The server queues the message for targetId with senderId = the token's user. A typing
 * report goes the same way as objectName "RC:TypSts", content {"typingContentType":"RC:TxtMsg"}.</li>
 * <li>{@code /im/poll} token → {"ret":0,"messages":[...]}: what is queued for the token's user,
 * handed out once, oldest first. A message is {"type","senderId","targetId","objectName",
 * "content","sentTime" (ms), and optionally "extra","senderName","senderPortrait"}; it lands in
 * the conversation (type, senderId). An item of type "push_service" or "none" is a push
 * notification instead: {"type","senderName","pushTitle","pushContent","pushData","extra"}.
 * The client polls about once a second while connected; ret≠0 ends the session (token refused).</li>
 * <li>{@code /im/upload} (multipart) token, file → {"ret":0,"url":"http://..."}: a picture or voice
 * file; the URL goes out as the content's mediaUrl and the receiver fetches it with a plain GET.</li>
 * </ul>
 */
final class Relay {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final String base;

    private Relay(String base) {
        this.base = base.replaceAll("/+$", "");
    }

    /** The relay at stubs.server, or null when the property is unset. */
    static Relay get() {
        String s = System.getProperty("stubs.server");
        return s == null || s.trim().isEmpty() ? null : new Relay(s.trim());
    }

    /** Posts the form of name/value pairs (null values left out). */
    JSONObject post(String path, String... kv) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                form.add(kv[i], kv[i + 1]);
            }
        }
        return call(new Request.Builder().url(base + path).post(form.build()).build());
    }

    /** Uploads the bytes and returns their URL. */
    String upload(String token, String name, byte[] data) throws IOException {
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("token", token)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        JSONObject o = call(new Request.Builder().url(base + "/im/upload").post(body).build());
        if (o.optInt("ret", -1) != 0) {
            throw new IOException("upload refused: " + o);
        }
        return o.optString("url");
    }

    /** Fetches url into the file. */
    static File download(String url, File file) throws IOException {
        Response res = HTTP.newCall(new Request.Builder().url(url).build()).execute();
        if (!res.isSuccessful()) {
            throw new IOException("HTTP " + res.code() + " " + url);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(res.body().bytes());
        }
        return file;
    }

    private static JSONObject call(Request request) throws IOException {
        Response res = HTTP.newCall(request).execute();
        if (!res.isSuccessful()) {
            throw new IOException("HTTP " + res.code() + " " + request.url());
        }
        try {
            return new JSONObject(res.body().string());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
