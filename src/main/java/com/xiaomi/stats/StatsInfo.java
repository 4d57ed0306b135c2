/*
 * Pairs a stats type with an annotation message, as returned by error mappers.
 */
package com.xiaomi.stats;

import com.xiaomi.push.thrift.StatsType;

class StatsInfo {
    StatsType statType;
    String statMessage;

}
