package cn.pelderix.meetoftuhao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.custom.OnRefreshPointListener;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventReporter;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;
import frame.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The app's background work while it is in front (Receiver starts and stops it), by action:
 * <ul>
 * <li>"cn.pelderix.meetoftuhao.service.NewsService": every minute the screen in front refreshes
 * its red points, and "fromNewsService" goes to Receiver, which stops the service once the app is
 * in the background;</li>
 * <li>".MyDataConfig": the logged-in user and the data config from the server
 * (refreshMyDataConfig), then the screen in front is told;</li>
 * <li>".appActivateService": the app's activation goes to the analytics server;</li>
 * <li>".ShowDialogTimer": no screen of the app waits on a timed dialog, so it starts nothing.</li>
 * </ul>
 */
public class NewsService extends Service implements ApiRequest.Listener {

	private static final String ACTION = "cn.pelderix.meetoftuhao.service.NewsService";
	private static final long PERIOD = 60 * 1000L;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Timer news;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null || intent.getAction() == null ? ACTION : intent.getAction();
		LogUtils.log("NewsService", action);
		if (ACTION.equals(action) && news == null) {
			news = new Timer("news", true);
			news.schedule(new TimerTask() {
				@Override
				public void run() {
					main.post(new Runnable() {
						@Override
						public void run() {
							OnRefreshPointListener screen = screen();
							if (screen != null) screen.reNews();
							sendBroadcast(new Intent(NewsService.this, Receiver.class).setAction("fromNewsService"));
						}
					});
				}
			}, PERIOD, PERIOD);
		} else if ((ACTION + ".MyDataConfig").equals(action) && MyApplication.getUserId_2() != null) {
			YhHttpInterface.refreshMyDataConfig(null, 0).send(this, 1, "MyDataConfig");
		} else if ((ACTION + ".appActivateService").equals(action)) {
			EventReporter.reportEvent("appActivate");
		}
		return START_NOT_STICKY;
	}

	private static OnRefreshPointListener screen() {
		return BaseActivity.curContext instanceof OnRefreshPointListener ? (OnRefreshPointListener) BaseActivity.curContext : null;
	}

	@Override
	public void onDestroy() {
		if (news != null) news.cancel();
		news = null;
		super.onDestroy();
	}

	@Override
	public void successInThreadHC(HttpResponse response, int code) {
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		JSONObject json = response.getJson();
		if (json.optInt("ret", -1) != 0) return;
		JsonToObj.refreshUser(json, true);
		if (AgoraUtil.isOpenAgora()) { // the call service, as BaseActivity starts it, for the screen that is already open
			AgoraUtil.initSignalEngine(this, MyApplication.dataConfig.getAgora_account());
			AgoraUtil.loginAgoraSign(this, MyApplication.dataConfig.getAgora_account());
		}
		OnRefreshPointListener screen = screen();
		if (screen != null) screen.refreshDataConfig();
	}

	@Override
	public void nullResultHC(int code) {
	}

	@Override
	public void errorCode(int status, JSONObject json, int code) {
	}
}
