/*
 * Records the outcome of one client bind as a single stats event. start() registers this task as a
 * status listener on the ClientLoginInfo and captures the current connection. onStatusChanged
 * keeps the state and error code of the first change away from binding, then queues a
 * ReportBindStatsJob. reportBindStats unregisters the listener and turns the kept state and code
 * into a StatsEvent that it adds to StatsManager.
 */
package com.xiaomi.stats;

import com.xiaomi.push.service.ClientLoginInfo;
import com.xiaomi.push.service.ClientStatusListener;
import com.xiaomi.push.service.PushClientsManager;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsType;
import com.xiaomi.smack.Connection;

class BindStatsTask implements ClientStatusListener {
    private XMPushService xmService;
    private PushClientsManager.ClientStatus bindState;
    private int bindErrorCode;
    private ClientLoginInfo bindTracker;
    /**
     * Set by the first change away from binding. Once set, later changes cannot overwrite
     * bindState or bindErrorCode, and reporting is allowed.
     */
    private boolean started = false;
    /**
     * Captured by start(). reportBindStats reads its host, so start() must run before an event is
     * built.
     */
    private Connection connection;

    BindStatsTask(XMPushService xmService, ClientLoginInfo tracker) {
        this.xmService = xmService;
        this.bindState = PushClientsManager.ClientStatus.binding;
        this.bindTracker = tracker;
    }

    private void unregister() {
        bindTracker.removeStatusListener(this);
    }


    /**
     * Unregisters before anything else, so later status changes no longer reach this task. Nothing
     * is reported if no change was recorded or the error code is 11.
     */
    final void reportBindStats() {
        unregister();
        if (!started) {
            return;
        }

        if (bindErrorCode == 11) {
            return;
        }

        StatsEvent bindStat = StatsManager.getInstance().createStat();
        StatsInfo failStat;

        stateSwitch: switch (bindState) {

            case unbind:
                switch (bindErrorCode) {
                    case 17:
                        bindStat.type = StatsType.BIND_TCP_READ_TIMEOUT.getValue();
                        break stateSwitch;
                    case 21:
                        bindStat.type = StatsType.BIND_TIMEOUT.getValue();
                        break stateSwitch;
                    default:
                        try {
                            // Any other unbind code is classified from the stats context's last
                            // error. A NullPointerException there, such as from a missing context
                            // or mapping, discards the event.
                            failStat = StatsErrorMapper.fromBindError(StatsManager.getStatsContext().getLastError());

                            bindStat.type = failStat.statType.getValue();
                            bindStat.setAnnotation(failStat.statMessage);
                        } catch (NullPointerException ignored) {
                            bindStat = null;
                        }
                        break stateSwitch;
                }
            case binded:
                bindStat.type = StatsType.BIND_SUCCESS.getValue();
                break;
        }

        if (bindStat != null) {
            bindStat.setHost(this.connection.getHost());
            bindStat.setUserId(bindTracker.userId);
            bindStat.version = 1;
            try {
                // chid is parsed as a decimal number. Non-numeric text leaves chid unset, and
                // values above 127 wrap when cast to byte, so 200 becomes -56.
                bindStat.setChid((byte) (Integer.parseInt(bindTracker.chid)));
            } catch (NumberFormatException ignored) {
            }


            StatsManager.getInstance().addStat(bindStat);
        }


    }

    void start() {
        bindTracker.addStatusListener(this);
        connection = xmService.getCurrentConnection();
    }

    @Override
    public void onStatusChanged(PushClientsManager.ClientStatus oldState, PushClientsManager.ClientStatus newState, int err) {
        // Only the first change away from binding is recorded.
        if (!started && oldState == PushClientsManager.ClientStatus.binding) {
            bindState = newState;
            bindErrorCode = err;
            started = true;
        }

        // A job is queued on every status change, not only on the first one.
        xmService.executeJob(new ReportBindStatsJob(this, 4));
    }

}
