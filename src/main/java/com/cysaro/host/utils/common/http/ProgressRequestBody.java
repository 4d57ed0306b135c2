/*
 * Wraps another RequestBody and keeps its content type and length. During writeTo, each chunk
 * passes through a counting sink that reports the running byte total to the listener.
 */
package com.cysaro.host.utils.common.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 带上传进度的请求体：转发写入并统计已发送的字节数
 */
public class ProgressRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(long delivered, long total, long totalSize);
    }

    private final RequestBody requestBody;
    private final Listener listener;

    public ProgressRequestBody(RequestBody requestBody, Listener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; it is -1 when the wrapped body does not know its length.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long delivered;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                delivered += byteCount;
                // Runs after each chunk on the thread that performs the upload; for example,
                // chunks of 8192 bytes from a 20000-byte body report 8192, 16384 and then 20000.
                listener.onRequestProgress(delivered, total, total);
            }
        });
        requestBody.writeTo(counting);
        // The flush pushes the last buffered bytes through the counter; without it, those bytes
        // and the final progress report could stay in the buffer.
        counting.flush();
    }
}
