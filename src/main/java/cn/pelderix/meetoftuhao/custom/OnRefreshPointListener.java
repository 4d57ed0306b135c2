package cn.pelderix.meetoftuhao.custom;

/**
 * A screen that shows red points: told when news arrive and when the data config was refreshed.
 */
public interface OnRefreshPointListener {

	void reNews();

	void refresh(int pos);

	void refreshDataConfig();
}
