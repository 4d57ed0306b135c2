/*
 * Walks the push stats pipeline in one test. StatsReporter records events into the StatsManager
 * singleton, which holds them until a config message enables stats, then hands them out through
 * getStatsBytes or pollPacket. The test covers a counter recorded before enabling, ping round-trip
 * timing, a bind event from BindStatsTask, and many events split over several packets. The order
 * of steps matters, because each step drains what the one before it queued.
 */
package com.xiaomi.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.xiaomi.push.protobuf.ChannelMessage;
import com.xiaomi.push.service.ClientLoginInfo;
import com.xiaomi.push.service.PushClientsManager.ClientStatus;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsEvents;
import com.xiaomi.push.thrift.StatsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    /** One test: the manager and its cache are process-wide singletons. */
    @Test
    public void statsAreQueuedAndHandedOnOnlyWhileEnabled() {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        StatsManager manager = StatsManager.getInstance();
        manager.init(service);

        StatsReporter.recordCounter(9);
        // Nothing is handed out before a config arrives, so the recorded counter stays queued.
        assertNull("no window yet", StatsReporter.getStatsBytes());

        // This config enables the manager, and the counter recorded earlier now comes out with the
        // loopback host in its bytes.
        new StatsConfigListener(manager).onConfigChanged(new ChannelMessage.PushServiceConfig(60));
        assertTrue(manager.isEnabled());
        byte[] bytes = StatsReporter.getStatsBytes();
        assertNotNull(bytes);
        assertTrue(new String(bytes).contains("127.0.0.1"));
        // getStatsBytes drains the cache, so a second call returns null.
        assertNull("cache drained", StatsReporter.getStatsBytes());

        StatsReporter.recordDuration(0, StatsType.PING_RTT.getValue(), null, -1);
        // A PING_RTT duration with no start mark queues nothing.
        assertNull("a duration needs its start", manager.pollPacket());
        // Marking the start first lets flushPingRtt queue exactly one PING_RTT event.
        StatsReporter.markPingStart();
        StatsReporter.flushPingRtt();
        StatsEvents rtt = manager.pollPacket();
        assertEquals(1, rtt.events.size());
        assertEquals(StatsType.PING_RTT.getValue(), rtt.events.get(0).type);

        ClientLoginInfo login = new ClientLoginInfo();
        login.userId = "u42";
        login.chid = "5";
        BindStatsTask task = new BindStatsTask(service, login);
        task.start();
        task.onStatusChanged(ClientStatus.binding, ClientStatus.binded, 0);
        // Runs the main looper's pending work before polling, which the bind event needs in order
        // to be queued.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StatsEvents bind = manager.pollPacket();
        assertEquals(1, bind.events.size());
        StatsEvent bound = bind.events.get(0);
        assertEquals(StatsType.BIND_SUCCESS.getValue(), bound.type);
        assertEquals("u42", bound.userId);
        // The chid text "5" comes out as the number 5.
        assertEquals(5, bound.chid);

        for (int i = 0; i < 40; i++) {
            StatsReporter.recordEvent(1, 2, i, "host-" + i + ".push.example", 0);
        }
        int sent = 0;
        for (StatsEvents packet; (packet = manager.pollPacket()) != null; ) {
            // Each packet holds fewer than the 40 events, yet the packets together must carry all
            // 40.
            assertTrue(packet.events.size() < 40);
            sent += packet.events.size();
        }
        assertEquals("every stat goes out, over several packets", 40, sent);
    }
}
