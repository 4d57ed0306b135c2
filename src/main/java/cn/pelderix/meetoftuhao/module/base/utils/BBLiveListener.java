package cn.pelderix.meetoftuhao.module.base.utils;

/**
 * The progress of the live plug-in's download and install (BBLiveUtil.downloadBBLivePlugin).
 */
public interface BBLiveListener {

	void onSuccess();

	void onFail();

	/** 0 to 99 while downloading, 100 while installing. */
	void updateProgress(int progress);
}
