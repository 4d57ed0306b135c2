/*
 * Drives SynRequest.execute against an in-process JDK HttpServer on a free loopback port. The
 * tests check how RequestBuilder params become a form, a multipart body or a query string, how the
 * reply reaches both HttpResult and the callback, and how a failed connection is reported. Each
 * handler call first waits on the hold latch, so a test can keep a request in flight. It then logs
 * the method, Content-Type and body into received and answers "reply:" plus the request URI. Setup
 * also puts a "text" parser into the OkHttpUtil singleton, so setParseName("text") makes the
 * result data a StringBuilder of the reply body.
 */
package com.cysaro.host.utils.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cysaro.host.utils.common.http.config.IParseResponse;
import com.squareup.okhttp.Response;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SynRequestTest {
    private HttpServer server;
    private String url;
    /**
     * Written from the server's handler threads and read on the test thread, so it is a
     * synchronized list. Each entry is the method, a space, the Content-Type header (null when
     * absent), a newline, then the body.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * With a zero count, await returns at once. A test swaps in a one-count latch to stall the
     * handler until it counts down, for at most five seconds.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into url; backlog 0 takes
        // the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Waiting before the body is read keeps the request open, which the repeat-guard
                // test needs so its twin call sees the first one in flight.
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            String body = read(exchange.getRequestBody());
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body);
            // Echoing the URI lets tests see the path and query as the server got them, e.g.
            // "reply:/api?v=1&q=a+b%26c".
            byte[] reply = ("reply:" + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        // The map is process-wide, so this put replaces the entry before every test.
        // parseTypeOfValue returns a StringBuilder, which is why the tests compare through
        // String.valueOf.
        OkHttpUtil.getInstance().getParseResponseMap().put("text", new IParseResponse() {
            @Override
            public Object parseTypeOfValue(RequestBuilder request, Response response) {
                try {
                    return new StringBuilder(response.body().string());
                } catch (IOException e) {
                    // If reading the body fails, the exception message becomes the result data
                    // instead of the exception being thrown.
                    return e.getMessage();
                }
            }

            @Override
            public Object parseTypeOfFile(RequestBuilder request, Response response) {
                return "file parsing not asked for";
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void formPostReachesServerAndReplyReachesCallback() {
        // A one-slot array lets the anonymous callback store a value that the test reads
        // afterwards.
        final HttpResult[] finished = new HttpResult[1];
        // The test expects the null value for note to still go out as an empty form field.
        RequestBuilder request = RequestBuilder.create().setUrl(url).setParseName("text")
                .params("name", "tom").params("note", (String) null)
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void upProgress(long delivered, long total, float fraction, long totalSize) {
                    }

                    @Override
                    public void onFinish(HttpResult result) {
                        finished[0] = result;
                    }
                });
        // false runs the call on this thread. By the time it returns, the server has logged
        // exactly one request and onFinish has received a result equal to the returned one.
        HttpResult result = SynRequest.execute(request, false);

        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("POST application/x-www-form-urlencoded"));
        assertTrue(received.get(0), received.get(0).contains("name=tom") && received.get(0).contains("note="));
        assertEquals(result, finished[0]);
        assertEquals("reply:/api", String.valueOf(result.getData()));
        // The result carries the builder's requester id back, so a caller can match the result to
        // its request.
        assertEquals(request.getRequesterId(), result.getRequesterId());
    }

    @Test
    public void multipartUploadReportsProgressAndFinishesAsync() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        // Writes 3000 zero bytes. The reported total must exceed this, because the multipart
        // headers and boundaries add to the file's size.
        Files.write(file.toPath(), new byte[3000]);
        final CountDownLatch done = new CountDownLatch(1);
        // Holds the last delivered and total counts. The asserts require the final progress call
        // to report delivered equal to total.
        final long[] progress = new long[2];
        final HttpResult[] finished = new HttpResult[1];
        RequestBuilder request = RequestBuilder.create().setUrl(url).setParseName("text")
                .params("file", file).params("uid", "7")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void upProgress(long delivered, long total, float fraction, long totalSize) {
                        progress[0] = delivered;
                        progress[1] = total;
                    }

                    @Override
                    public void onFinish(HttpResult result) {
                        finished[0] = result;
                        done.countDown();
                    }
                });
        // Sets the filename the file part must carry, which differs from the temp file's own
        // random name.
        request.setFileName("me.png");
        // true runs the call asynchronously, so the asserts wait on done and not on the return
        // value.
        SynRequest.execute(request, true);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        String seen = received.get(0);
        assertTrue(seen, seen.startsWith("POST multipart/form-data"));
        assertTrue(seen, seen.contains("name=\"file\"; filename=\"me.png\"") && seen.contains("Content-Type: image/png"));
        // Parts go out in the order params was called, so the file part comes before the uid
        // field.
        assertTrue(seen, seen.indexOf("filename=") < seen.indexOf("name=\"uid\""));
        assertTrue(progress[1] > 3000);
        assertEquals(progress[1], progress[0]);
        assertEquals("reply:/api", String.valueOf(finished[0].getData()));
    }

    @Test
    public void getCarriesParamsInTheQueryAndNoBody() {
        RequestBuilder request = RequestBuilder.create().setUrl(url + "?v=1").setRequestMethod(RequestBuilder.Method.GET)
                .setParseName("text").params("q", "a b&c");
        HttpResult result = SynRequest.execute(request, false);

        // A GET sends no body and no Content-Type, so the log line is "GET null" followed by an
        // empty body.
        assertEquals("GET null\n", received.get(0));
        // Params are appended to the existing query with &. The space is form-encoded as + and the
        // & inside the value as %26.
        assertEquals("reply:/api?v=1&q=a+b%26c", String.valueOf(result.getData()));
    }

    @Test
    public void nonRepeatableRequestIsRefusedWhileItsTwinIsInFlight() throws Exception {
        // Stalls the handler so the first request stays in flight while the twin is tried.
        hold = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        // setIsRepeat(false) with requester id pay-1 marks this call as one that may not run twice
        // at the same time.
        RequestBuilder first = RequestBuilder.create().setUrl(url).params("a", "1").setIsRepeat(false).setRequesterId("pay-1")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void upProgress(long delivered, long total, float fraction, long totalSize) {
                    }

                    @Override
                    public void onFinish(HttpResult result) {
                        done.countDown();
                    }
                });
        assertNotNull(SynRequest.execute(first, true));
        RequestBuilder twin = RequestBuilder.create().setUrl(url).params("a", "1").setIsRepeat(false).setRequesterId("pay-1");
        // The twin has the same url, params and id, so execute returns null instead of sending it.
        assertNull(SynRequest.execute(twin, false));

        hold.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The id is released just after onFinish returns.
        HttpResult again = null;
        // Polls up to 100 times, 20 ms apart (about two seconds), and stops at the first non-null
        // result.
        for (int i = 0; i < 100 && again == null; i++) {
            Thread.sleep(20);
            again = SynRequest.execute(twin, false);
        }
        assertNotNull(again);
        // Only the first request and the accepted retry reached the server; the refused attempts
        // sent nothing.
        assertEquals(2, received.size());
    }

    @Test
    public void failedConnectionGivesNoResponseCode() throws Exception {
        // Stopping the server before the call makes the connection fail.
        server.stop(0);
        HttpResult result = SynRequest.execute(RequestBuilder.create().setUrl(url).params("a", "1").setParseName("text"), false);

        // The test expects 10004 as the result code when no HTTP response arrives, with the data
        // left null.
        assertEquals(10004, result.getResultCode());
        assertNull(result.getData());
    }
}
