/*
 * Runs BaseListFragment in a Robolectric FrameActivity against a local JDK HttpServer that serves
 * a two-page JSON list. It checks the cached first screen, paging to the end, and the offline,
 * error-code and server-error paths. Rows and RowsFragment supply the adapter and fragment hooks:
 * the fragment posts page=<flag>, and resultToPageList reads rows, next and more from the reply.
 * The handler logs each body into asked, can be stalled by hold, and answers with reply when a
 * test sets it. Tests wait through await, which alternates real sleeps with main-looper idling.
 */
package frame.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.sun.net.httpserver.HttpServer;

import frame.base.FrameActivity;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;
import frame.util.CacheUtil;
import frame.util.PrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job L4: BaseListFragment pages a server list through ApiRequest, with its cache and error paths. */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /** A paged list of strings: page "1" holds a and b, page "2" holds c and is the last. */
    public static class Rows extends PageListAdapter<String> {
        Rows(Context context, String cacheKey) {
            super(context, new PageList<String>(), cacheKey);
        }

        /**
         * The first flag is "1", matching the body page=1 that the server answers with rows a and
         * b.
         */
        @Override public String getDefaulePageFlag() { return "1"; }
        /**
         * The next flag comes from the last parsed page, so after page 1 it is "2".
         */
        @Override public String getPageFlag() { return pageList.pageFlag; }
        /**
         * Each row string serves as its own key.
         */
        @Override public String getItemKey(String s) { return s; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView on every call and ignores convertView.
            TextView tv = new TextView(context);
            tv.setText(get(position));
            return tv;
        }
    }

    public static class RowsFragment extends BaseListFragment<String> {
        /**
         * Static so both constructors see it; setUp points it at each test's server port.
         */
        static String url;

        public RowsFragment() {
        }

        RowsFragment(Rows rows, String cacheKey) {
            super(rows, cacheKey);
        }

        @Override public int layout() { return R.layout.yh_nearby_listview; }
        @Override public int listViewID() { return R.id.nearby_lv; }
        @Override public int nullTxViewID() { return R.id.nearby_lv_nullTx; }

        @Override
        public ApiRequest getHttpRequestBean(String pageFlag) {
            ApiRequest request = new ApiRequest(url);
            HashMap<String, String> params = new HashMap<>();
            params.put("page", pageFlag);
            request.setParams(params);
            return request;
        }

        @Override
        public PageList<String> resultToPageList(HttpResponse response) {
            JSONObject json = response.getJson();
            PageList<String> page = new PageList<>();
            JSONArray rows = json.optJSONArray("rows");
            // A missing rows array gives an empty page instead of an error.
            for (int i = 0; rows != null && i < rows.length(); i++) page.getList().add(rows.optString(i));
            // next becomes the flag for the following request, and more says whether to ask for
            // it. Page 2 replies with more false, so paging stops there.
            page.pageFlag = json.optString("next");
            page.hasMore = json.optBoolean("more");
            return page;
        }
    }

    private HttpServer server;
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private volatile CountDownLatch hold = new CountDownLatch(0);
    /**
     * When null, the handler picks the page from the request body; when set, this text answers
     * every request.
     */
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        PrefUtil.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is logged before the hold wait, so asked records a request even while its
            // answer is stalled.
            String body = read(exchange.getRequestBody());
            asked.add(body);
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Default routing: body page=1 gets rows a and b with next 2 and more true; any other
            // body gets row c with more false.
            String text = reply != null ? reply : body.equals("page=1")
                    ? "{\"ret\":0,\"rows\":[\"a\",\"b\"],\"next\":\"2\",\"more\":true}"
                    : "{\"ret\":0,\"rows\":[\"c\"],\"next\":\"3\",\"more\":false}";
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // Text that does not start with { is sent with status 500, which exercises the
            // server-error path.
            exchange.sendResponseHeaders(text.startsWith("{") ? 200 : 500, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        RowsFragment.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private RowsFragment show(String cacheKey) {
        // Each call builds a fresh activity and adds the fragment at once with commitNow, so its
        // first load starts before this returns.
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
        RowsFragment fragment = new RowsFragment(new Rows(activity, cacheKey), cacheKey);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void showsCacheThenPagesToTheLastPage() throws Exception {
        PageList<String> cached = new PageList<>();
        cached.getList().add("old");
        // Seeds the cache under the key the fragment is given, so "old" shows before the server
        // answers.
        CacheUtil.put("rows", cached);
        // Stalls the first request so the cached row can be seen on its own.
        hold = new CountDownLatch(1);
        RowsFragment fragment = show("rows");
        await(() -> fragment.adapter.getCount() == 1);
        assertEquals("old", fragment.adapter.get(0));

        hold.countDown();
        // Once released, pages 1 and 2 replace the cached row, leaving a, b and c.
        await(() -> fragment.adapter.getCount() == 3);
        assertEquals(List.of("a", "b", "c"), new ArrayList<>(fragment.adapter.getPageList().getList()));
        // Leaves time for any further request, so asked proves that paging stopped after page 2.
        idle(300);
        assertEquals(List.of("page=1", "page=2"), asked);
        PageList<String> saved = new CacheUtil<PageList<String>>().get("rows");
        // The loaded list must have been written back to the cache under the same key.
        assertEquals(3, saved.size());
    }

    @Test
    public void errorsEndTheSpinnerAndKeepTheList() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the fragment must show the no-network toast and send no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        RowsFragment offline = show(null);
        idle(300);
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(asked.isEmpty());
        assertEquals(0, offline.adapter.getCount());

        // Restores the saved network so the second fragment can load.
        shadowOf(cm).setActiveNetworkInfo(network);
        RowsFragment fragment = show(null);
        await(() -> fragment.adapter.getCount() == 2);
        // The TextView with id j3 inside the list view shows the refresh state, which is used to
        // see the refresh start and end.
        TextView state = (TextView) fragment.listView.findViewById(R.id.j3);

        // A reply with ret 1 must still end the refresh and show its msg as a toast.
        reply = "{\"ret\":1,\"msg\":\"忙\"}";
        fragment.listView.startRefresh();
        // The state text changes as soon as startRefresh is called, before any answer arrives.
        assertEquals("正在刷新...", state.getText().toString());
        await(() -> "下拉刷新".equals(state.getText().toString()));
        assertEquals("忙", ShadowToast.getTextOfLatestToast());

        // Non-JSON text gets a 500. The refresh must still end, and the two loaded rows must stay.
        reply = "server error";
        fragment.listView.startRefresh();
        await(() -> "下拉刷新".equals(state.getText().toString()));
        assertEquals(2, fragment.adapter.getCount());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Tries up to 500 rounds of about 10 ms (some five seconds), then asserts once more, so a
        // timeout fails on this check.
        for (int i = 0; i < 500 && !done.call(); i++) idle(10);
        assertTrue(done.call());
    }

    private static void idle(long ms) throws InterruptedException {
        // The real sleep lets the server and HTTP threads run. idleFor then advances the paused
        // main looper by the same time, so posted results are delivered.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo copies the stream until its end.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
