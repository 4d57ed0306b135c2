/*
 * Static entry points that turn connection, GSLB, socket, bind and timing outcomes into
 * StatsEvents via StatsManager.createStat and queue them with addStat. getStatsBytes takes a
 * packet from the queue and serializes it for sending. markStart and recordDuration pair up
 * through StatsTimers.startTimes, keyed by message type and stat code, and both lock on this
 * class. The error recorders classify exceptions through StatsErrorMapper and drop the event if
 * that throws NullPointerException.
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.service.ClientLoginInfo;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsEvents;
import com.xiaomi.push.thrift.StatsType;
import com.xiaomi.xmpush.thrift.ThriftSerializer;

public class StatsReporter {

    private static final int pingRttCode = StatsType.PING_RTT.getValue();

    /**
     * The version is stored in the chid byte field, so values outside -128..127 wrap.
     */
    public static void recordEvent(int version, int category, int event, String detail, int code) {

        StatsEvent stat = StatsManager.getInstance().createStat();
        Byte aByte = (byte) version;
        stat.setChid(aByte);
        stat.setType(category);
        stat.setValue(event);
        stat.setHost(detail);
        stat.setSubvalue(code);

        StatsManager.getInstance().addStat(stat);

    }

    public static synchronized void recordDuration(int messageType, int statCode, String detail, int code) {

        long endTime = System.currentTimeMillis();
        // Builds the same key as markStart. For example, type 1 with code 5 gives 0x01000005.
        int key = (messageType << 24) | statCode;


        // With no recorded start, only a warning is logged. Because a start is removed once used,
        // a second call for the same key also just warns.
        if (!StatsTimers.startTimes.containsKey(key)) {
            Logger.warn("stats key not found");
            return;
        }

        StatsEvent stat = StatsManager.getInstance().createStat();
        stat.setType(statCode);
        stat.setValue((int) (endTime - StatsTimers.startTimes.get(key)));
        stat.setHost(detail);
        // A negative code leaves subvalue unset. flushPingRtt passes -1.
        if (code > -1) {
            stat.setSubvalue(code);
        }
        StatsManager.getInstance().addStat(stat);
        StatsTimers.startTimes.remove(key);

    }

    public static void recordCounter(int code) {
        StatsEvent stat = StatsManager.getInstance().createStat();
        stat.setType(StatsType.CHANNEL_STATS_COUNTER.getValue());
        stat.setSubvalue(code);

        StatsManager.getInstance().addStat(stat);

    }


    public static synchronized void markStart(int messageType, int statCode) {


        // The code must stay below 0xFFFFFF so it does not reach the top byte that holds the
        // message type.
        if (statCode >= 16777215) {
            Logger.warn("stats key should less than 16777215");
        } else {

            // The message type goes into the top byte of the key.
            int key = (messageType << 24) | statCode;
            // A repeated start for the same key overwrites the earlier time.
            StatsTimers.startTimes.put(key, System.currentTimeMillis());
        }
    }

    /**
     * Pairs with flushPingRtt to time a ping round trip under message type 0.
     */
    public static void markPingStart() {
        markStart(0, pingRttCode);
    }


    /**
     * The task is not kept here. start() registers it with the tracker, which then passes it
     * status changes.
     */
    public static void startBindTracking(XMPushService xmService, ClientLoginInfo bindTracker) {
        BindStatsTask bts = new BindStatsTask(xmService, bindTracker);
        bts.start();
    }

    public static void recordConnectError(String detail, Exception exception) {

        StatsInfo info = null;
        try {
            // A NullPointerException from mapping, or from a null result, skips the event.
            info = StatsErrorMapper.fromConnectError(exception);

            StatsEvent stat = StatsManager.getInstance().createStat();
            stat.setType(info.statType.getValue());
            stat.setAnnotation(info.statMessage);
            stat.setHost(detail);
            StatsManager.getInstance().addStat(stat);
        } catch (NullPointerException e) {
        }


    }


    public static void recordGslbResult(String detail, int rtt, Exception exception) {

        StatsInfo info;

        StatsEvent stat = StatsManager.getInstance().createStat();

        // A positive rtt counts as success and is stored as the value. Zero or negative is
        // classified from the exception instead.
        if (rtt > 0) {
            stat.setType(StatsType.GSLB_REQUEST_SUCCESS.getValue()) ;
            stat.setHost(detail);
            stat.setValue(rtt);
            StatsManager.getInstance().addStat(stat);
        } else {
            try {
                info = StatsErrorMapper.fromGslbError(exception);

                stat.setType(info.statType.getValue());
                stat.setAnnotation(info.statMessage);
                stat.setHost(detail);
                StatsManager.getInstance().addStat(stat);
            } catch (NullPointerException e) {
            }


        }


    }

    public static void recordSocketError(String detail, Exception exception) {

        StatsInfo info;
        try {
            info = StatsErrorMapper.fromSocketError(exception);

            StatsEvent stat = StatsManager.getInstance().createStat();

            stat.setType(info.statType.getValue());
            stat.setAnnotation(info.statMessage);
            stat.setHost(detail);
            StatsManager.getInstance().addStat(stat);
        } catch (NullPointerException e) {
        }


    }

    public static void flushPingRtt() {
        recordDuration(0, pingRttCode, null, -1);
    }


    /**
     * Returns null while collection is off, expired or empty; otherwise returns the serialized
     * packet.
     */
    public static byte[] getStatsBytes() {

        StatsEvents packet = StatsManager.getInstance().pollPacket();

        if (packet == null) return null;
        return ThriftSerializer.toBytes(packet);

    }


}
