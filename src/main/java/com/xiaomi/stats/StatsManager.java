/*
 * Collects stats events for the whole process. enable(seconds) opens a collection window.
 * createStat stamps each new event with network type, time and client IP, and addStat puts it in
 * the shared StatsCache. pollPacket serializes the newest cached entries into a StatsEvents packet
 * of bounded size, but only while the window is open and the cache is not empty. init must run
 * first, because createStat and buildPacket read the statsContext it builds. The window closes
 * lazily, since checkExpired runs only through hasPendingStats.
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.android.CarrierUtils;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.channel.commonutils.network.NetworkUtils;
import com.xiaomi.channel.commonutils.stats.StatsCache;
import com.xiaomi.channel.commonutils.stats.StatsEntry;
import com.xiaomi.push.service.ServiceConfig;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsEvents;
import com.xiaomi.push.thrift.StatsType;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class StatsManager {
    private boolean enabled = false;
    private StatsContext statsContext;
    private long enableStartTime;
    /**
     * Window length in milliseconds, capped by enable at one week (604,800,000).
     */
    private int durationMillis;
    private StatsCache statsCache = StatsCache.getInstance();
    private String sessionId;


    /**
     * Writes the packet header into a memory buffer first, so its size counts toward maxSize. It
     * then serializes cache entries from the last one backward, moving each into the packet and
     * out of the cache. It stops when the buffer grows past maxSize or the cache is empty.
     */
    private StatsEvents buildPacket(int maxSize) {

        List<StatsEvent> statsList = new ArrayList<>();

        StatsEvents packet = new StatsEvents(sessionId, statsList);
        // The carrier operator is attached only when the device is not on wifi.
        if (!NetworkUtils.isWifi(statsContext.context)) {
            packet.setOperator(CarrierUtils.getOperator(statsContext.context));
        }
        org.apache.thrift.transport.TMemoryBuffer transport = new org.apache.thrift.transport.TMemoryBuffer(maxSize);
        TProtocol protocol = new org.apache.thrift.protocol.TBinaryProtocol.Factory().getProtocol(transport);

        try {
            packet.write(protocol);
        } catch (TException e) {
        }
        LinkedList<StatsEntry> statList = statsCache.getStats();
        try {
            // Takes cached stats from the end until the serialized size exceeds maxSize.
            while (statList.size() > 0) {
                StatsEvent thriftStat = toThriftStat(statList.getLast());

                if (thriftStat != null) {
                    thriftStat.write(protocol);
                }

                // With maxSize 375, an event that pushes the buffer to 380 bytes is neither added
                // nor removed, so it stays cached for the next poll. Entries with no thrift form
                // are removed without being added.
                if (transport.length() > maxSize) {
                    break;
                }

                if (thriftStat != null) {
                    statsList.add(thriftStat);
                }
                statList.removeLast();
            }
        } catch (NoSuchElementException e) {
        } catch (TException e) {
        }
        return packet;

    }


    public static StatsManager getInstance() {
        return StatsManagerHolder.instance;
    }

    public static StatsContext getStatsContext() {
        // Locks on the same instance that its synchronized methods use.
        synchronized (StatsManagerHolder.instance) {
            return StatsManagerHolder.instance.statsContext;
        }
    }


    private void checkExpired() {
        if (enabled) {
            long currentTimeMillis = System.currentTimeMillis();
            // For example, with durationMillis 60000 and the window opened 61 s ago, collection
            // turns off.
            if (currentTimeMillis - enableStartTime > durationMillis) {
                enabled = false;
                enableStartTime = 0;
            }

        }


    }

    /**
     * A non-zero count becomes a counter event carrying the count and annotation. Otherwise a
     * StatsEvent payload is used as is, and anything else yields null.
     */
    private StatsEvent toThriftStat(StatsEntry cacheStats) {
        StatsEvent thriftStat;

        if (cacheStats.count != 0) {
            thriftStat = createStat();
            thriftStat.setType(StatsType.CHANNEL_STATS_COUNTER.getValue());
            thriftStat.setSubvalue(cacheStats.count);
            thriftStat.setAnnotation(cacheStats.annotation);

        } else if (cacheStats.payload instanceof StatsEvent) {
            thriftStat = (StatsEvent) cacheStats.payload;

        } else {
            thriftStat = null;

        }

        return thriftStat;
    }

    public void enable(int durationSeconds) {
        // Zero or negative durations are ignored and never disable collection.
        if (durationSeconds > 0) {
            // Multiplies in long to avoid int overflow. For example, 1,000,000 s is 1e9 ms, which
            // is capped to 604,800,000.
            int durationMs = (int) Math.min((long) durationSeconds * 1000, 7L * 24 * 3600 * 1000);
            // At most one week.
            if (durationMs > 7 * 24 * 3600 * 1000) {
                durationMs = 7 * 24 * 3600 * 1000;
            }
            // Sending the same duration while enabled keeps the running window. A new duration, or
            // re-enabling after expiry, restarts it from now.
            if (durationMillis != durationMs || !enabled) {
                enabled = true;
                enableStartTime = System.currentTimeMillis();
                durationMillis = durationMs;
                Logger.info("enable dot duration = " + durationMs + " start = " + enableStartTime);
            }

        }

    }

    synchronized void addStat(StatsEvent stat) {

        statsCache.add(stat);

    }

    public synchronized void init(XMPushService xmService) {
        // Each call replaces the context and registers another config listener.
        statsContext = new StatsContext(xmService);
        sessionId = "";
        ServiceConfig.getInstance().addListener(new StatsConfigListener(this));

    }

    public boolean isEnabled() {
        return enabled;
    }

    boolean hasPendingStats() {
        checkExpired();

        // Once the window has expired, cached stats stay in the cache but are no longer sent.
        return enabled && statsCache.size() > 0;
    }

    synchronized StatsEvent createStat() {


        StatsEvent ret = new StatsEvent();
        ret.setNetworkType(NetworkUtils.getNetworkTypeName(statsContext.context));
        ret.status = 0;
        ret.version = 1;

        // Seconds since the epoch, truncated to int.
        ret.setTime((int) (System.currentTimeMillis() / 1000));
        if (statsContext.connection != null) {
            ret.setClientIp(statsContext.connection.getClientIp());
        }

        return ret;
    }

    /**
     * Returns null when there is nothing to send. Packets are capped at 375 bytes off wifi and 750
     * bytes on wifi.
     */
    synchronized StatsEvents pollPacket() {
        if (!hasPendingStats()) {
            return null;
        } else {

            // Smaller packets when not on wifi.
            return buildPacket(!NetworkUtils.isWifi(statsContext.context) ? 375 : 750);
        }
    }

}
