package cn.pelderix.meetoftuhao.custom;

import cn.pelderix.meetoftuhao.bean.User;

/**
 * The chat screen in front, told of what happens in its conversation (NotifyMessageManager).
 */
public interface NotifyMessage {

	/** A mail of the conversation changed: key is its cache key ("jm_message_extra_cache_"...). */
	void notice(String key);

	void update(String isHelloMessage);

	/** The partner's typing text, empty when it stops. */
	void refreshTitle(String inputting);

	/** Resend what failed to reach the say-hello helper. */
	void queryQAMessage();

	/** Call back the user of a missed call. */
	void vcDialBack(User roomUser);
}
