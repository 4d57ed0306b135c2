/*
 * Forwards signaling callbacks from SignalingService to the app's own call screen through one
 * shared instance. Registering a listener also registers it with the base class, so both receive
 * the shared callbacks.
 */
package cn.pelderix.meetoftuhao.module.agoracall.agorautil;

import com.cysaro.host.utils.AgoraSignalManager;

/**
 * 把 SignalingService 收到的信令回调转给应用自己的通话界面（AgoraSignalManager 转给插件的通话界面）。
 * 与 AgoraSignalManager 转同样的回调，另外转来电 onInviteReceived。回调在信令的线程上。
 */
public class SignalEngineManager extends AgoraSignalManager {

	private static final SignalEngineManager instance = new SignalEngineManager();

	/**
	 * Volatile because it is set from the screen but read on the signaling thread.
	 */
	private volatile OnSignalListener listener;

	public static SignalEngineManager getInstance() {
		return instance;
	}

	@Override
	public void setOnSignalListener(OnSignalListener listener) {
		this.listener = listener;
		super.setOnSignalListener(listener);
	}

	public void onInviteReceived(String channelID, String account, int uid, String extra) {
		OnSignalListener l = listener;
		// Read once into a local, so a listener cleared meanwhile is not called on null.
		if (l != null) l.onInviteReceived(channelID, account, uid, extra);
	}
}
