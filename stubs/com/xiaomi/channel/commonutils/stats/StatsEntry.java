package com.xiaomi.channel.commonutils.stats;

/**
 * Stand-in for the Mi push SDK's cached stats entry (outside code, not served): a counter (count
 * and annotation) or a stored payload.
 */
public class StatsEntry {
    public int count;
    public String annotation;
    public Object payload;
}
