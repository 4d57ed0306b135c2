package cn.pelderix.meetoftuhao.module.pay.activity;

/**
 * 快捷购买银币：非会员在语音通话余额不足时打开的充值面板（dataConfig.beforevip_buyfcoin_window 为 1），
 * 与 QuickPayFcoinPrivacyActivity 是同一个面板。
 */
public class QuickPayFcoinActivity extends QuickPayFcoinPrivacyActivity {
}
