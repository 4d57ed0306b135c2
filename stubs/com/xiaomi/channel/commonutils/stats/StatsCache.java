package com.xiaomi.channel.commonutils.stats;

import java.util.LinkedList;

/**
 * Stand-in for the Mi push SDK's stats cache (outside code, not served): stats waiting to be
 * sent, oldest first.
 */
public class StatsCache {
    private static final StatsCache instance = new StatsCache();

    private final LinkedList<StatsEntry> stats = new LinkedList<StatsEntry>();

    public static StatsCache getInstance() {
        return instance;
    }

    public synchronized void add(Object payload) {
        StatsEntry entry = new StatsEntry();
        entry.payload = payload;
        stats.add(entry);
    }

    public LinkedList<StatsEntry> getStats() {
        return stats;
    }

    public synchronized int size() {
        return stats.size();
    }
}
