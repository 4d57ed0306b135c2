package com.xiaomi.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mi push SDK's stats start times (outside code, not served), keyed by message
 * type and stat code.
 */
class StatsTimers {
    static final Map<Integer, Long> startTimes = new HashMap<Integer, Long>();
}
