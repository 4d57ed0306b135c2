/*
 * Keeps a cached batch of analytics events and decides when to start the upload service. onEvent
 * loads the batch, or makes a new one, adds the event and saves it back. It then starts the
 * service once the batch holds 30 or more points or 30 minutes have passed since the stored
 * last-submit time. recordMicrospotTick and rotateMicrospot update the same cached object, and
 * markSubmitTime resets the clock that the 30-minute check reads.
 */
package frame.analytics;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.service.MyBackService;
import frame.util.CacheUtil;
import frame.util.LogUtils;
import frame.util.PrefUtil;

public class MicrospotReporter {
	
	/**
	 * When true, onEvent stores new events through addImmediateEvent instead of addEvent. The flag
	 * is read on every call.
	 */
	public static boolean reportImmediately = false;
	
	/**
	 * 开启微点上传服务
	 */
	public static void startMicrospotService(User loggedUser, boolean isNewUser) {
		LogUtils.log("LocalMicrospotUtil", "startSubmitMicrospotService");
		Intent intent = new Intent(MyApplication.getInstance(), MyBackService.class);
		intent.setAction("frame.analytics.service.MyBackService.SubmitMicrospot");
		intent.putExtra("loggedUser", loggedUser);
		intent.putExtra("isNewUser", isNewUser);
		MyApplication.getInstance().startService(intent);
	}
	
	private static void checkAndSubmitMicrospot(LocalMicrospot localMicrospot) {
		int mPointCount = localMicrospot.getPointCount();
		LogUtils.log("LocalMicrospotUtil", "mPointCount=" + mPointCount);
		
		long lastSubmitTime = getLastSubmitTime();
		long timeNow = System.currentTimeMillis();
		
		// 距离上次提交时长，按分钟计算
		int timeDiff = (int) ((timeNow - lastSubmitTime) / 1000 / 60);
		LogUtils.log("LocalMicrospotUtil", "timeDiff=" + timeDiff);
		
		if (mPointCount >= 30 || timeDiff >= 30) {
			startMicrospotService(MyApplication.user, MyApplication.isNewUser);
		}
	}
	
	public static LocalMicrospot loadMicrospot() {
		CacheUtil<LocalMicrospot> cacheUtil = new CacheUtil<LocalMicrospot>();
		LocalMicrospot localMicrospot = cacheUtil.get("localMicrospot");
		return localMicrospot;
	}
	
	private static long getLastSubmitTime() {
		long lastSubmitTime = PrefUtil.getLong("submitMicrospotLastTime");
		// Zero is read as no submit yet: the current time is saved and returned, so the first
		// check sees a 0-minute difference.
		if (lastSubmitTime == 0) {
			lastSubmitTime = System.currentTimeMillis();
			PrefUtil.putLong("submitMicrospotLastTime", lastSubmitTime);
		}
		return lastSubmitTime;
	}
	
	public static void rotateMicrospot() {
		LocalMicrospot localMicrospot = loadMicrospot();
		if (localMicrospot == null) return;
		if (localMicrospot.shouldRotate()) {
			localMicrospot.rotate();
			saveMicrospot(localMicrospot);
		}
	}
	
	private static void saveMicrospot(LocalMicrospot localMicrospot) {
		CacheUtil.put("localMicrospot", localMicrospot);
	}
	
	public static void markSubmitTime() {
		PrefUtil.putLong("submitMicrospotLastTime", System.currentTimeMillis());
	}
	
	public static void recordMicrospotTick() {
		LocalMicrospot localMicrospot = loadMicrospot();
		if (localMicrospot == null) localMicrospot = new LocalMicrospot();
		localMicrospot.tick();
		if (localMicrospot.shouldRotate()) {
			localMicrospot.rotate();
		}
		saveMicrospot(localMicrospot);
	}
	
	public static synchronized void onEvent(String event) {
		LogUtils.log("LocalMicrospotUtil", "onEvent(\"" + event + "\")");
		LocalMicrospot localMicrospot = loadMicrospot();
		if (localMicrospot == null) localMicrospot = new LocalMicrospot();
		if (!TextUtils.isEmpty(event)) {
			if (!reportImmediately) localMicrospot.addEvent(event);
			else localMicrospot.addImmediateEvent(event);
			saveMicrospot(localMicrospot);
		}
		
		// Runs even when the event was empty and nothing was saved.
		checkAndSubmitMicrospot(localMicrospot);
	}
}
