package cn.pelderix.meetoftuhao.interfacemanager;

import cn.pelderix.meetoftuhao.custom.NotifyMessage;

/**
 * Holds the chat screen in front (it registers while resumed) and passes notices on to it.
 */
public class NotifyMessageManager {

	private static final NotifyMessageManager instance = new NotifyMessageManager();
	private NotifyMessage notifyMessage;

	public static NotifyMessageManager getInstance() {
		return instance;
	}

	public void setNotifyMessage(NotifyMessage notifyMessage) {
		this.notifyMessage = notifyMessage;
	}

	public void sendNotifyMessage(String key) {
		NotifyMessage n = notifyMessage;
		if (n != null) n.notice(key);
	}

	/** The partner's typing text (empty when it stops) for the chat screen in front. */
	public void refreshTitle(String inputting) {
		NotifyMessage n = notifyMessage;
		if (n != null) n.refreshTitle(inputting);
	}
}
