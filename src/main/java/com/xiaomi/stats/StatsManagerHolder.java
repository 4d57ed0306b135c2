package com.xiaomi.stats;

/**
 * Holds the single StatsManager, created when this class is first initialized.
 */
class StatsManagerHolder {
    static final StatsManager instance = new StatsManager();
}
