package com.xiaomi.stats;

import com.xiaomi.push.service.XMPushService;

/**
 * Stand-in for the Mi push SDK's bind stats job (outside code, not served): reports the bind
 * stats of its task when the push service runs it.
 */
class ReportBindStatsJob extends XMPushService.Job {
    private final BindStatsTask task;

    ReportBindStatsJob(BindStatsTask task, int type) {
        super(type);
        this.task = task;
    }

    @Override
    public void run() {
        task.reportBindStats();
    }
}
