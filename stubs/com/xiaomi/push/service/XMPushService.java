package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.xiaomi.smack.Connection;

import java.net.InetAddress;

/**
 * Stand-in for the Mi push service (outside code, a host service on the phone): it runs jobs on
 * the main thread and holds its connection, which here is to this machine.
 */
public class XMPushService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Connection connection = new Connection(InetAddress.getLoopbackAddress().getHostName(),
            InetAddress.getLoopbackAddress().getHostAddress());

    public abstract static class Job implements Runnable {
        protected final int type;

        public Job(int type) {
            this.type = type;
        }
    }

    public Connection getCurrentConnection() {
        return connection;
    }

    public void executeJob(Job job) {
        handler.post(job);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
