/*
 * Passes a pushed service config's stats duration, when present, to the StatsManager singleton,
 * which turns collection on for that many seconds.
 */
package com.xiaomi.stats;

import com.xiaomi.push.protobuf.ChannelMessage;
import com.xiaomi.push.service.ServiceConfigListener;

class StatsConfigListener extends ServiceConfigListener {
    final StatsManager manager;

    StatsConfigListener(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigChanged(ChannelMessage.PushServiceConfig configItem) {
        if (configItem.hasStatsDuration()) {
            int seconds = configItem.getStatsDuration();

            StatsManager.getInstance().enable(seconds);
        }
    }


}
