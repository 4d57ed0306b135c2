package cn.pelderix.meetoftuhao.utils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件
 */
public class MobclickAgentUtil {

	private static void onEvent(String eventId) {
		MobclickAgent.onEvent(MyApplication.getInstance(), eventId);
	}

	/**
	 * 带金额的事件：price（元）为计算值，其余为属性
	 */
	private static void onEventValue(String eventId, String price, String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		int yuan = 0;
		if (price != null) {
			try {
				yuan = (int) Double.parseDouble(price);
			} catch (NumberFormatException e) {
				// 金额不是数字时记0
			}
		}
		MobclickAgent.onEventValue(MyApplication.getInstance(), eventId, map, yuan);
	}

	public static void onEventLoginOrRegist() { onEvent("login_or_regist"); }
	public static void onEventRegistMode() { onEvent("regist_mode"); }
	public static void onEventNavigationMessageClick() { onEvent("navigation_message_click"); }
	public static void onEventSeeDate() { onEvent("see_date"); }
	public static void onEventInviteDate() { onEvent("invite_date"); }
	public static void onEventPublishDateCharge() { onEvent("publish_date_charge"); }
	public static void onEventPublishDateSuccess() { onEvent("publish_date_success"); }
	public static void onEventReplyDateAddGiftClick() { onEvent("reply_date_add_gift_click"); }
	/** type: 1附近 2聊天 3约会详情 */
	public static void onEventReplyDate(int type) { onEvent("reply_date_" + type); }
	public static void onEventReplyDateSuccess(int type) { onEvent("reply_date_success_" + type); }
	public static void onEventAgreeDateClick(int type) { onEvent("agree_date_click_" + type); }
	public static void onEventAgreeDateFree() { onEvent("agree_date_free"); }
	public static void onEventSayHello() { onEvent("say_hello"); }
	public static void onEventSayHelloClickVipBlock() { onEvent("say_hello_click_vip_block"); }
	public static void onEventSayHelloVipBlock() { onEvent("say_hello_vip_block"); }
	public static void onEventSayHelloGiftClick() { onEvent("say_hello_gift_click"); }
	public static void onEventSayHelloGiftNowClick() { onEvent("say_hello_gift_now_click"); }
	public static void onEventSayHelloGiftGoldBlock() { onEvent("say_hello_gift_gold_block"); }
	public static void onEventSayHelloGiftSuccess() { onEvent("say_hello_gift_success"); }
	public static void onEventSayHelloQuickReplyClick() { onEvent("say_hello_quick_reply_click"); }
	public static void onEventSayHelloReplyHello() { onEvent("say_hello_reply_hello"); }
	public static void onEventChatEnterPrivate() { onEvent("chat_enter_private"); }
	public static void onEventChatEnterSubMessage() { onEvent("chat_enter_sub_message"); }
	public static void onEventChatVipBlock() { onEvent("chat_vip_block"); }
	public static void onEventVipChoicePage() { onEvent("vip_choice_page"); }
	public static void onEventCoinPayChoice() { onEvent("coin_pay_choice"); }
	public static void onEventPaymentSubmit() { onEvent("payment_submit"); }
	public static void onEventCoinPaySubmit(String text) { onEventValue("coin_pay_submit", null, "text", text); }
	public static void onEventPaymentSuccess(String price) { onEventValue("payment_success", price, "price", price); }
	/** channel: 2支付宝 3微信 */
	public static void onEventSayHelloSuccessPay(String price, int channel) { onEventValue("say_hello_success_pay", price, "channel", "" + channel); }
	public static void onEventPublishDatePaymentOptions() { onEvent("publish_date_payment_options"); }
	public static void onEventAgreeDatePaymentOptions() { onEvent("agree_date_payment_options"); }
	public static void onEventReplyDatePaymentOptions() { onEvent("reply_date_payment_options"); }
	public static void onEventReplyDateGiftPaymentOptions() { onEvent("reply_date_gift_payment_options"); }
	public static void onEventSayHelloGiftPaymentOptions() { onEvent("say_hello_gift_payment_options"); }
}
