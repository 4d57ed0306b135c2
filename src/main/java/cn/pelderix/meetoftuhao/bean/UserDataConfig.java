/*
 * Holds one user's client configuration as a plain serializable bean: feature switches, daily
 * publish, reply and free-action counters with their limits, privilege prices, button captions and
 * a few contact strings and hosts. Every method is a direct getter or setter over one field. The
 * constructor is the only place that fills fields from other fields, by copying the private static
 * default captions into the instance caption fields. Defaults come from field initializers and
 * that constructor. An object rebuilt by Java deserialization skips both and keeps the values from
 * the stream.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class UserDataConfig implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 8877837504335872620L;
	/**
	 * These defaults are static and not final, so one copy is shared by the class, and none of
	 * them is serialized. Each instance gets its own caption only through the constructor's
	 * assignments.
	 */
	private static String DEFAULT_HELLO_GIFT_TEXT = "等待回复或立即送礼";
	private static String DEFAULT_HELLO_VIP_TEXT = "立即畅聊";
	private static String DEFAULT_REPLY_DATE_TEXT = "和TA约会";
	private static String DEFAULT_AGREE_DATE_TEXT = "同意约会并索要联系方式";
	/**
	 * Reuses the hello VIP caption, which works only because DEFAULT_HELLO_VIP_TEXT is declared
	 * above this line. Moving that declaration below would be an illegal forward reference.
	 * DEFAULT_PLACE_VIP_TEXT depends on the same ordering.
	 */
	private static String DEFAULT_DATE_VIP_TEXT = DEFAULT_HELLO_VIP_TEXT;
	private static String DEFAULT_WANT_TO_GO_TEXT = "先聊聊看";
	private static String DEFAULT_WANT_TO_GO_MESSAGE_TEXT = "我想去";
	private static String DEFAULT_PLACE_VIP_TEXT = DEFAULT_HELLO_VIP_TEXT;
	private String agora_account;
	/**
	 * s_sth_tele, a_sth_tele and rp_tel start from the same literal but are separate fields, so
	 * setting one leaves the other two unchanged.
	 */
	private String s_sth_tele = "4000000000";
	public String getS_sth_tele() {
		return s_sth_tele;
	}

	public void setS_sth_tele(String s_sth_tele) {
		this.s_sth_tele = s_sth_tele;
	}

	/**
	 * Field initializers such as this one run before the constructor body on every `new
	 * UserDataConfig()`, so a new instance reports 2 here until setRp_tel_sw is called.
	 */
	private int rp_tel_sw = 2;

	public int getRp_tel_sw() {
		return rp_tel_sw;
	}

	public void setRp_tel_sw(int rp_tel_sw) {
		this.rp_tel_sw = rp_tel_sw;
	}

	/**
	 * Has a getter but no setter in this class, so it stays 2 unless something writes the field
	 * another way, such as deserialization or reflection-based binding. parttimejob_voice_callback
	 * is the same.
	 */
	private int strategy_voice_callback = 2;

	public int getStrategy_voice_callback() {
		return strategy_voice_callback;
	}

	private int parttimejob_voice_callback = 2;

	public int getParttimejob_voice_callback() {
		return parttimejob_voice_callback;
	}

	private int startUpRecord;

	public int getStartUpRecord() {
		return startUpRecord;
	}

	public void setStartUpRecord(int startUpRecord) {
		this.startUpRecord = startUpRecord;
	}

	public String getAgora_account() {
		return agora_account;
	}

	public void setAgora_account(String agora_account) {
		this.agora_account = agora_account;
	}

	/**
	 * A boxed Integer with no initializer, so it is null until set. Callers that unbox it, for
	 * example by assigning it to an int, get a NullPointerException.
	 */
	private Integer audio_talk_pay_timeunit;

	public Integer getAudio_talk_pay_timeunit() {
		return audio_talk_pay_timeunit;
	}

	public void setAudio_talk_pay_timeunit(Integer audio_talk_pay_timeunit) {
		this.audio_talk_pay_timeunit = audio_talk_pay_timeunit;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller also change this
	 * configuration's list.
	 */
	public List<Integer> getMini_time_interval_list() {
		return mini_time_interval_list;
	}

	public void setMini_time_interval_list(List<Integer> mini_time_interval_list) {
		this.mini_time_interval_list = mini_time_interval_list;
	}

	private String rp_tel = "4000000000";

	public int getMatchmaker_set() {
		return matchmaker_set;
	}

	public void setMatchmaker_set(int matchmaker_set) {
		this.matchmaker_set = matchmaker_set;
	}

	private int matchmaker_set;

	/**
	 * Stays null until setMini_time_interval_list is called, so readers must handle a null list as
	 * well as an empty one.
	 */
	private List<Integer> mini_time_interval_list;

	private int a_sth_cg = 1;

	private int s_sth_cg = 2;
	private String a_sth_tele = "4000000000";

	public int getA_sth_cg() {
		return a_sth_cg;
	}

	public void setA_sth_cg(int a_sth_cg) {
		this.a_sth_cg = a_sth_cg;
	}

	public String getA_sth_tele() {
		return a_sth_tele;
	}

	public void setA_sth_tele(String a_sth_tele) {
		this.a_sth_tele = a_sth_tele;
	}

	public int getS_sth_cg() {
		return s_sth_cg;
	}

	public void setS_sth_cg(int s_sth_cg) {
		this.s_sth_cg = s_sth_cg;
	}

	public String getRp_tel() {
		return rp_tel;
	}

	public void setRp_tel(String rp_tel) {
		this.rp_tel = rp_tel;
	}

	private int mini_banner_config;

	public int getMini_banner_config() {
		return mini_banner_config;
	}

	public void setMini_banner_config(int mini_banner_config) {
		this.mini_banner_config = mini_banner_config;
	}

	private int mini_regist_config;

	public int getMini_regist_config() {
		return mini_regist_config;
	}

	public void setMini_regist_config(int mini_regist_config) {
		this.mini_regist_config = mini_regist_config;
	}

	public boolean isHideVipServiceEntrance() {
		return hideVipServiceEntrance;
	}

	public void setHideVipServiceEntrance(boolean hideVipServiceEntrance) {
		this.hideVipServiceEntrance = hideVipServiceEntrance;
	}

	public boolean isVoiceNoVipServiceStrategy() {
		return voiceNoVipServiceStrategy;
	}

	public void setVoiceNoVipServiceStrategy(boolean voiceNoVipServiceStrategy) {
		this.voiceNoVipServiceStrategy = voiceNoVipServiceStrategy;
	}

	/**
	 * same_date_sw, home_dynamic_sw and same_city_sw start at 1, while copper_coin_sw,
	 * mini_banner_config and mini_regist_config start at the int default 0.
	 */
	private int same_date_sw = 1;

	public int getSame_date_sw() {
		return same_date_sw;
	}

	public void setSame_date_sw(int same_date_sw) {
		this.same_date_sw = same_date_sw;
	}

	private int copper_coin_sw;

	public int getCopper_coin_sw() {
		return copper_coin_sw;
	}

	public void setCopper_coin_sw(int copper_coin_sw) {
		this.copper_coin_sw = copper_coin_sw;
	}

	/**
	 * Default host string used until setBob_live_host replaces it. bob_live_switch, declared just
	 * below, starts false.
	 */
	private String bob_live_host = "live.example";

	public String getBob_live_host() {
		return bob_live_host;
	}

	public void setBob_live_host(String bob_live_host) {
		this.bob_live_host = bob_live_host;
	}

	private boolean bob_live_switch;

	public boolean isBob_live_switch() {
		return bob_live_switch;
	}

	public void setBob_live_switch(boolean bob_live_switch) {
		this.bob_live_switch = bob_live_switch;
	}

	/**
	 * Pairs with handWriteFreeToChatLimit; both start at 0, and this class never compares or
	 * resets them.
	 */
	private int handWriteFreeToChatNum;


	public int getHome_dynamic_sw() {
		return home_dynamic_sw;
	}

	public void setHome_dynamic_sw(int home_dynamic_sw) {
		this.home_dynamic_sw = home_dynamic_sw;
	}

	private int home_dynamic_sw = 1;

	public String getYmCity() {
		return ymCity;
	}

	public void setYmCity(String ymCity) {
		this.ymCity = ymCity;
	}

	// 用户当前城市名称
	private String ymCity;

	public int getSame_city_sw() {
		return same_city_sw;
	}

	public void setSame_city_sw(int same_city_sw) {
		this.same_city_sw = same_city_sw;
	}

	private int same_city_sw = 1;

	public boolean isVipOpenH5DateList() {
		return vipOpenH5DateList;
	}

	public void setVipOpenH5DateList(boolean vipOpenH5DateList) {
		this.vipOpenH5DateList = vipOpenH5DateList;
	}

	// 邀约 开关状态
	private boolean vipOpenH5DateList;

	public int getHandWriteFreeToChatNum() {
		return handWriteFreeToChatNum;
	}

	public void setHandWriteFreeToChatNum(int handWriteFreeToChatNum) {
		this.handWriteFreeToChatNum = handWriteFreeToChatNum;
	}

	public int getHandWriteFreeToChatLimit() {
		return handWriteFreeToChatLimit;
	}

	public void setHandWriteFreeToChatLimit(int handWriteFreeToChatLimit) {
		this.handWriteFreeToChatLimit = handWriteFreeToChatLimit;
	}

	private int handWriteFreeToChatLimit;

	public boolean isNewplanRecallStrategy() {
		return newplanRecallStrategy;
	}

	public void setNewplanRecallStrategy(boolean newplanRecallStrategy) {
		this.newplanRecallStrategy = newplanRecallStrategy;
	}

	// 新的流失召回策略
	private boolean newplanRecallStrategy;

	public boolean isMiniapps_diversion_config() {
		return miniapps_diversion_config;
	}

	public void setMiniapps_diversion_config(boolean miniapps_diversion_config) {
		this.miniapps_diversion_config = miniapps_diversion_config;
	}

	private boolean miniapps_diversion_config;// 是否支持版本切换。true：支持，false：不支持

	/**
	 * Returns a Boolean that is null until set, so there are three states, not two. Unboxing it in
	 * a condition while it is still null throws.
	 */
	public Boolean getTalk_config() {
		return talk_config;
	}

	public void setTalk_config(Boolean talk_config) {
		this.talk_config = talk_config;
	}

	// 语音视频直播分发流程开启开关状态，true打开，false 关闭
	private Boolean talk_config;


	public boolean isOpenNewStrategy() {
		return openNewStrategy;
	}

	public void setOpenNewStrategy(boolean openNewStrategy) {
		this.openNewStrategy = openNewStrategy;
	}

	// 流失策略新方案是否开启
	private boolean openNewStrategy;
	public boolean isContentAudit() {
		return contentAudit;
	}

	public void setContentAudit(boolean contentAudit) {
		this.contentAudit = contentAudit;
	}

	private boolean contentAudit;
	public int getBookstore_redeemcode_switch() {
		return bookstore_redeemcode_switch;
	}

	public void setBookstore_redeemcode_switch(int bookstore_redeemcode_switch) {
		this.bookstore_redeemcode_switch = bookstore_redeemcode_switch;
	}

	private int bookstore_redeemcode_switch;
	/**
	 * Each "NumToday" counter pairs with a "LimitToday" field. The class only stores both numbers
	 * and never compares them or resets them at a day boundary, so callers must enforce limits and
	 * resets themselves.
	 */
	private int publishLimitToday;
	private int publishedNumToday;
	/**
	 * The privilege prices are boxed Doubles with initializers of 100.0 for publish, 10.0 for
	 * reply and 100.0 for agree. Their setters accept null, which then unboxes to a
	 * NullPointerException.
	 */
	private Double publishPrivilegePrice = 100.0;
	private int replyLimitToday;
	private int replyNumToday;
	private Double replyPrivilegePrice = 10.0;
	private int freeToAgreeLimitToday;
	private int freeToAgreeNumToday;
	private Double agreePrivilegePrice = 100.0;
	private int freeToChatNumToday;
	private int freeToChatLimitToday;
	/**
	 * Int flag set to 1 by the constructor, not by a field initializer.
	 */
	private int helloGiftSwitch;
	private String helloGiftText;
	private String helloVipText;
	private String replyDateText;
	private String agreeDateText;
	private String dateVipText;
	private String placeVipText;
	private String wantToGotext;
	private String wanToGoMessageText;
	public int getPresent_is_close() {
		return present_is_close;
	}

	public void setPresent_is_close(int present_is_close) {
		this.present_is_close = present_is_close;
	}

	// 礼物是否关闭
	private int present_is_close;
	/**
	 * Returns null until setAudio_talk_pay_fcoin is called, because the field has no initializer.
	 */
	public Double getAudio_talk_pay_fcoin() {
		return audio_talk_pay_fcoin;
	}

	public void setAudio_talk_pay_fcoin(Double audio_talk_pay_fcoin) {
		this.audio_talk_pay_fcoin = audio_talk_pay_fcoin;
	}

	private Double audio_talk_pay_fcoin;
	private String audio_talk_plugin_url = "http://dl.example";

	public String getAudio_talk_plugin_url() {
		return audio_talk_plugin_url;
	}

	public void setAudio_talk_plugin_url(String audio_talk_plugin_url) {
		this.audio_talk_plugin_url = audio_talk_plugin_url;
	}

	/**
	 * Unlike the boxed audio price, this is a primitive double, so it reads 0.0 when never set and
	 * can never be null.
	 */
	public double getVideo_payment_fcoin() {
		return video_payment_fcoin;
	}

	public void setVideo_payment_fcoin(double video_payment_fcoin) {
		this.video_payment_fcoin = video_payment_fcoin;
	}

	private double video_payment_fcoin;

	private boolean hideVipServiceEntrance;

	// 一个没买过vip的用户,每天第一次聊天发语音后会免费给他看vip替身,并且每天免费给他看一次
	private boolean voiceNoVipServiceStrategy;

	public int getReplyNumToday() {
		return replyNumToday;
	}

	public void setReplyNumToday(int replyNumToday) {
		this.replyNumToday = replyNumToday;
	}

	public int getPublishedNumToday() {
		return publishedNumToday;
	}

	public void setPublishedNumToday(int publishedNumToday) {
		this.publishedNumToday = publishedNumToday;
	}

	public int getFreeToAgreeNumToday() {
		return freeToAgreeNumToday;
	}

	public void setFreeToAgreeNumToday(int freeToAgreeNumToday) {
		this.freeToAgreeNumToday = freeToAgreeNumToday;
	}

	public Double getReplyPrivilegePrice() {
		return replyPrivilegePrice;
	}

	public void setReplyPrivilegePrice(Double replyPrivilegePrice) {
		this.replyPrivilegePrice = replyPrivilegePrice;
	}

	public Double getPublishPrivilegePrice() {
		return publishPrivilegePrice;
	}

	public void setPublishPrivilegePrice(Double publishPrivilegePrice) {
		this.publishPrivilegePrice = publishPrivilegePrice;
	}

	public Double getAgreePrivilegePrice() {
		return agreePrivilegePrice;
	}

	public void setAgreePrivilegePrice(Double agreePrivilegePrice) {
		this.agreePrivilegePrice = agreePrivilegePrice;
	}

	/**
	 * Runs after all field initializers. A fresh instance therefore has publishLimitToday 3,
	 * replyLimitToday 100, both counters 0 and the captions copied from the static defaults. Java
	 * deserialization does not call this constructor, so a field missing from an older stream
	 * stays 0, false or null rather than taking these values.
	 */
	public UserDataConfig() {
		publishLimitToday = 3;
		publishedNumToday = 0;
		replyLimitToday = 100;
		replyNumToday = 0;
		// These two limits are set to 0 explicitly, which is the same as the int default. The
		// agree and chat counters also stay at 0.
		freeToAgreeLimitToday = 0;
		freeToChatLimitToday = 0;
		helloGiftSwitch = 1;
		// Copies the caption references from the statics. Later setters change only this
		// instance's field, never the shared default.
		helloGiftText = DEFAULT_HELLO_GIFT_TEXT;
		helloVipText = DEFAULT_HELLO_VIP_TEXT;
		replyDateText = DEFAULT_REPLY_DATE_TEXT;
		agreeDateText = DEFAULT_AGREE_DATE_TEXT;
		dateVipText = DEFAULT_DATE_VIP_TEXT;
		placeVipText = DEFAULT_PLACE_VIP_TEXT;
		wantToGotext = DEFAULT_WANT_TO_GO_TEXT;
		wanToGoMessageText = DEFAULT_WANT_TO_GO_MESSAGE_TEXT;
	}

	public String getWantToGotext() {
		return wantToGotext;
	}

	public void setWantToGotext(String wantToGotext) {
		this.wantToGotext = wantToGotext;
	}

	public String getWanToGoMessageText() {
		return wanToGoMessageText;
	}

	public void setWanToGoMessageText(String wanToGoMessageText) {
		this.wanToGoMessageText = wanToGoMessageText;
	}

	public int getPublishLimitToday() {
		return publishLimitToday;
	}

	public void setPublishLimitToday(int publishLimitToday) {
		this.publishLimitToday = publishLimitToday;
	}

	public int getReplyLimitToday() {
		return replyLimitToday;
	}

	public void setReplyLimitToday(int replyLimitToday) {
		this.replyLimitToday = replyLimitToday;
	}

	public int getFreeToAgreeLimitToday() {
		return freeToAgreeLimitToday;
	}

	public void setFreeToAgreeLimitToday(int freeToAgreeLimitToday) {
		this.freeToAgreeLimitToday = freeToAgreeLimitToday;
	}

	public int getFreeToChatLimitToday() {
		return freeToChatLimitToday;
	}

	public void setFreeToChatLimitToday(int freeToChatLimitToday) {
		this.freeToChatLimitToday = freeToChatLimitToday;
	}

	public int getHelloGiftSwitch() {
		return helloGiftSwitch;
	}

	public void setHelloGiftSwitch(int helloGiftSwitch) {
		this.helloGiftSwitch = helloGiftSwitch;
	}

	public String getHelloGiftText() {
		return helloGiftText;
	}

	public void setHelloGiftText(String helloGiftText) {
		this.helloGiftText = helloGiftText;
	}

	public String getHelloVipText() {
		return helloVipText;
	}

	public void setHelloVipText(String helloVipText) {
		this.helloVipText = helloVipText;
	}

	public String getReplyDateText() {
		return replyDateText;
	}

	public void setReplyDateText(String replyDateText) {
		this.replyDateText = replyDateText;
	}

	public String getAgreeDateText() {
		return agreeDateText;
	}

	public void setAgreeDateText(String agreeDateText) {
		this.agreeDateText = agreeDateText;
	}

	public String getDateVipText() {
		return dateVipText;
	}

	public void setDateVipText(String dateVipText) {
		this.dateVipText = dateVipText;
	}

	public String getPlaceVipText() {
		return placeVipText;
	}

	public void setPlaceVipText(String placeVipText) {
		this.placeVipText = placeVipText;
	}

	public int getFreeToChatNumToday() {
		return freeToChatNumToday;
	}

	public void setFreeToChatNumToday(int freeToChatNumToday) {
		this.freeToChatNumToday = freeToChatNumToday;
	}

	public int getBeforevip_myfcoin_buy() {
		return beforevip_myfcoin_buy;
	}

	public void setBeforevip_myfcoin_buy(int beforevip_myfcoin_buy) {
		this.beforevip_myfcoin_buy = beforevip_myfcoin_buy;
	}

	private int beforevip_myfcoin_buy = 1;// 未购买前，展示余额：0为否，1为是

	public int getBeforevip_buyfcoin_window() {
		return beforevip_buyfcoin_window;
	}

	public void setBeforevip_buyfcoin_window(int beforevip_buyfcoin_window) {
		this.beforevip_buyfcoin_window = beforevip_buyfcoin_window;
	}

	private int beforevip_buyfcoin_window;// 未购买前，购买金币窗口显示类型：0未开启，导向聊币包页面 1本大妞界面，2小妞界面

	public int getBeforevip_buyfcoin_setting() {
		return beforevip_buyfcoin_setting;
	}

	public void setBeforevip_buyfcoin_setting(int beforevip_buyfcoin_setting) {
		this.beforevip_buyfcoin_setting = beforevip_buyfcoin_setting;
	}

	public int getBeforevip_intercept_vip_setting() {
		return beforevip_intercept_vip_setting;
	}

	public void setBeforevip_intercept_vip_setting(
			int beforevip_intercept_vip_setting) {
		this.beforevip_intercept_vip_setting = beforevip_intercept_vip_setting;
	}

	public long getMatchmaker_userid() {
		return matchmaker_userid;
	}

	public void setMatchmaker_userid(long matchmatker_userid) {
		this.matchmaker_userid = matchmatker_userid;
	}

	private int beforevip_buyfcoin_setting;
	private int beforevip_intercept_vip_setting;// 0未开启开关 1本大妞界面，2小妞界面

	// 匹配红娘userid
	private long matchmaker_userid = 54887137L;

}
