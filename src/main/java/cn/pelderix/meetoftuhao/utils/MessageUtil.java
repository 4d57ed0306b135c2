package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.os.Handler;

import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.analytics.EventReporter;
import frame.util.CacheUtil;
import frame.util.LogUtils;
import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Chat helpers: the relation with each chat partner (cached per logged-in user and partner), the
 * app's messages through RongIM, and the mails (messages whose extra names an "extratype") that
 * the chat screen's bottom bar follows.
 *
 * Relation keys: contact_state ("0" none, "1" in touch, "2" contact), next_step, is_active,
 * other_user_online, other_user_sex, waitReply, reply_statu, agree_statu, date_id, theme_id,
 * response_theme, hello_status; a null argument leaves its key as it is.
 *
 * A received mail is kept as a MessageExtra under the key the pref "jm_message_extra_cache_" +
 * user id + partner id holds. Its extra's keys: extratype, isrbt, strategy_type, theme_id, date_id,
 * reply_id, next_step, replay_extra (the JSON text an answer carries, with next_step),
 * replay_content ([{optionId, optionContent, title}]), gift (Goods fields), send_user_name,
 * end_timgstamp, hello_content.
 */
public class MessageUtil {

	private static final String[] MAIL_KEYS = { "extratype", "extraType", "isrbt", "isrbt", "strategy_type",
			"strategyType", "theme_id", "themeId", "date_id", "dateId", "reply_id", "replyid", "next_step", "nextStep",
			"replay_extra", "replayExtra", "replay_content", "replayContent", "gift", "gift", "send_user_name",
			"sendUserName", "end_timgstamp", "endTimgStamp", "hello_content", "helloContent" };
	private static final String MAIL_TYPES = ",sayhello,replayhello,hello_gift,agreereply,addreply,add_gift_reply_date,"
			+ "invitedate,invitetheme,response_invitetheme,";

	private static String key(String targetId) {
		return "relation_" + MyApplication.getUserId_2() + "_" + targetId;
	}

	/** The relation with the partner, null when there is none yet. */
	public static ConcurrentHashMap<String, Object> getRelationMap(String targetId) {
		return new CacheUtil<ConcurrentHashMap<String, Object>>().get(key(targetId));
	}

	public static void putCache(String targetId, ConcurrentHashMap<String, Object> relationMap) {
		CacheUtil.put(key(targetId), relationMap);
	}

	private static void update(String targetId, Object... kv) {
		ConcurrentHashMap<String, Object> map = getRelationMap(targetId);
		if (map == null) map = new ConcurrentHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
		}
		putCache(targetId, map);
	}

	public static void updateRelationMap(String targetId, String contactState, String nextStep, Boolean isActive,
			String online, String sex, Boolean replyStatu, Boolean agreeStatu, String dateId) {
		update(targetId, "contact_state", contactState, "next_step", nextStep, "is_active", isActive, "other_user_online",
				online, "other_user_sex", sex, "reply_statu", replyStatu, "agree_statu", agreeStatu, "date_id", dateId);
	}

	/** A date: applied (reply_statu), agreed (agree_statu), which date. */
	public static void updateRelationMap(String targetId, String contactState, Boolean replyStatu, Boolean agreeStatu,
			String dateId) {
		update(targetId, "contact_state", contactState, "reply_statu", replyStatu, "agree_statu", agreeStatu, "date_id", dateId);
	}

	/** A temporary question (invitetheme) and whether it was answered. */
	public static void updateRelationMap(String targetId, String contactState, String themeId, Boolean responseTheme) {
		update(targetId, "contact_state", contactState, "theme_id", themeId, "response_theme", responseTheme);
	}

	/** The answer is out, waiting for the partner's reply. */
	public static void updateRelationMap(String targetId, boolean waitReply) {
		update(targetId, "waitReply", waitReply);
	}

	/** 1: greeted (or invited) by this user. */
	public static void updateRelationMap(String targetId, int helloStatus) {
		update(targetId, "hello_status", helloStatus);
	}

	/** This user began the relation: reported once a partner. */
	public static void setRelationEstablish(String targetId) {
		ConcurrentHashMap<String, Object> map = getRelationMap(targetId);
		if (map == null || !map.containsKey("send_relation")) {
			EventReporter.reportSendRelation();
			update(targetId, "send_relation", true);
		}
	}

	/** A mail of another user (not the system's) was read. */
	public static void setNonAdminMailRead(String targetId) {
		EventReporter.reportNonAdminMailSee();
	}

	public static String getMessageExtra(Message message) {
		return message == null || message.getContent() == null ? null : message.getContent().getExtra();
	}

	/** A text with its extra to the partner; what goes to the handler once sent. */
	public static void sendCommonMessage(String content, String targetId, String extra, Handler handler, int what) {
		TextMessage message = TextMessage.obtain(content);
		message.setExtra(extra);
		send(targetId, message, handler, what);
	}

	/** A card (title, text, picture) with its extra to the user; with openChat the chat opens. */
	public static void sendRichMessage(Context context, String title, String content, String imgUrl, User target,
			String extra, boolean openChat, Handler handler, int what) {
		RichContentMessage message = RichContentMessage.obtain(title, content, imgUrl);
		message.setExtra(extra);
		send("" + target.getUserId(), message, handler, what);
		if (openChat) RongIM.getInstance().startPrivateChat(context, "" + target.getUserId(), target.getName());
	}

	private static void send(String targetId, MessageContent content, final Handler handler, final int what) {
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, content, null, null,
				new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						if (handler != null) handler.sendEmptyMessage(what);
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode e) {
						LogUtils.log("MessageUtil", "send: " + e);
					}
				}, null);
	}

	/** Keeps a received mail for the chat screen and tells the open chat. */
	static void cacheMailExtra(Message message) {
		String extra = getMessageExtra(message);
		if (!Tool.isJson(extra) || MyApplication.getUserId_2() == null) return;
		try {
			JSONObject in = new JSONObject(extra), mail = new JSONObject();
			if (!MAIL_TYPES.contains("," + in.optString("extratype") + ",")) return;
			for (int i = 0; i < MAIL_KEYS.length; i += 2) {
				if (in.has(MAIL_KEYS[i])) mail.put(MAIL_KEYS[i + 1], in.get(MAIL_KEYS[i]));
			}
			if (in.has("gift_name")) { // a gift mail carries its gift flat (ChatFragmentActivity.createJson)
				mail.put("gift", new JSONObject().put("id", in.opt("id")).put("name", in.opt("gift_name")).put("imgUrl", in.opt("gift_img"))
						.put("priceCoin", in.opt("price_coin")).put("priceFcoin", in.opt("price_fcoin")));
			}
			if ("addreply".equals(in.optString("extratype"))) { // a date's applicant: the owner may agree (as case 401)
				updateRelationMap(message.getTargetId(), null, true, false, in.optLong("date_id") + "");
			}
			String key = "jm_message_extra_cache_" + MyApplication.getUserId_2() + message.getTargetId();
			CacheUtil.put(key, JsonToObj.fill(new MessageExtra(), mail));
			PrefUtil.putString(key, key);
			NotifyMessageManager.getInstance().sendNotifyMessage(key);
		} catch (Exception e) {
			LogUtils.log("MessageUtil", "mail " + extra + ": " + e);
		}
	}
}
