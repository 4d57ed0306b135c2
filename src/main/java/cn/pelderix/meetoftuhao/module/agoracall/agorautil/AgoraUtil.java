/*
 * Reads the voice call switches from the user's data config in MyApplication, and starts
 * SignalingService with a command extra and an account to set up and log in to signaling. Every
 * switch reads false while no config is loaded.
 */
package cn.pelderix.meetoftuhao.module.agoracall.agorautil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * 声网通话的开关和信令登录：开关来自用户配置 dataConfig，信令由 SignalingService 初始化和登录。
 */
public class AgoraUtil {

	/** 语音通话入口是否打开（talk_config） */
	public static boolean isOpenTalkConfig() {
		UserDataConfig c = MyApplication.dataConfig;
		// A missing talk_config counts as closed.
		return c != null && Boolean.TRUE.equals(c.getTalk_config());
	}

	/** 铜币是否可用于通话（copper_coin_sw 为 1） */
	public static boolean isOpenCopper_coin_sw() {
		UserDataConfig c = MyApplication.dataConfig;
		return c != null && c.getCopper_coin_sw() == 1;
	}

	/** 声网是否可用：服务器给了本用户的信令账号 */
	public static boolean isOpenAgora() {
		UserDataConfig c = MyApplication.dataConfig;
		return c != null && !TextUtils.isEmpty(c.getAgora_account());
	}

	/** 直播插件（cysaro）是否打开 */
	public static boolean isOpenCysaRoConfig() {
		UserDataConfig c = MyApplication.dataConfig;
		return c != null && c.isBob_live_switch();
	}

	/** 信令已登录 */
	public static boolean AgoraOnline() {
		// Online only when the service has created its API object and that object reports 1.
		return SignalingService.m_agoraAPI != null && SignalingService.m_agoraAPI.isOnline() == 1;
	}

	/** 初始化信令并登录 */
	public static void initSignalEngine(Context context, String account) {
		start(context, SignalingService.COMMAND_INIT, account);
	}

	/** 登录信令（已用同一账号登录时信令不再重复登录） */
	public static void loginAgoraSign(Context context, String account) {
		start(context, SignalingService.COMMAND_LOGIN, account);
	}

	private static void start(Context context, int command, String account) {
		// Both commands go through startService, so the service handles them one at a time on its
		// own side.
		context.startService(new Intent(context, SignalingService.class)
				.putExtra(SignalingService.KEY_COMMAND, command).putExtra("account", account));
	}
}
