/*
 * Decides whether a user whose sex value is 1 and who is not an actual VIP may send free messages
 * to a target, and tracks that allowance per target. The allowance is a map cached under
 * FREE_CHAT_CACHE_KEY plus the user id, from a per-target key to the count of free messages sent.
 * HandWriteFreeToChatNum caps how many targets the map may hold, and HandWriteFreeToChatLimit caps
 * the messages per target. canOpenFreeChatInputBox only reads the map. getNewHandWriteMessage
 * increments it, writes it back, tags the message with free-chat JSON and, once a target reaches
 * its limit in the chat screen, reacts according to the message type.
 */
package cn.pelderix.meetoftuhao.module.message.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitPromptDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.util.CacheUtil;
import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

public class FreeToChatUtil {

    public static final String FREE_CHAT_LIMIT_KEY = "freeChatManLimit_";

    public static final String FREE_CHAT_CACHE_KEY = "freeChatCache";


    /**
     * 是否可以开放免费聊天
     */
    public static boolean canOpenFreeChat(String targetId) {
        // All four conditions must hold: both config values positive, sex equal to 1 and not an
        // actual VIP; system targets are then excluded.
        if (MyApplication.dataConfig.getHandWriteFreeToChatNum() > 0
                && MyApplication.dataConfig.getHandWriteFreeToChatLimit() > 0
                && MyApplication.user.getSex() == 1
                && !MyApplication.isActualVip()) {
            return !targetIsSystem(targetId);
        } else {
            return false;
        }
    }

    /**
     * 判断可不可以开放免费聊天得聊天输入框
     *
     * @return true 表示开放输入框
     */
    public static boolean canOpenFreeChatInputBox(String targetId) {
        if (!canOpenFreeChat(targetId)) {
            return false;
        }
        CacheUtil<Map<String, Integer>> cacheUtil = new CacheUtil<>();
        Map<String, Integer> freeChatCache = cacheUtil.get(FREE_CHAT_CACHE_KEY + MyApplication.getUserId_2());
        // A missing cache is treated as an empty map, so a new target passes whenever the target
        // cap is positive.
        if (freeChatCache == null) {
            freeChatCache = new HashMap<>();
        }
        String manKey = FREE_CHAT_LIMIT_KEY + MyApplication.getUserId_2() + targetId;
        // Example with Num 3 and Limit 5: a stored target with count 4 passes and one with count 5
        // fails; a new target passes while fewer than 3 targets are stored.
        if (
                (//开过并且未超标
                        freeChatCache.containsKey(manKey)
                                && freeChatCache.get(manKey) < MyApplication.dataConfig.getHandWriteFreeToChatLimit())
                        ||
                        //未开过但可以开
                        (!freeChatCache.containsKey(manKey)
                                && MyApplication.dataConfig.getHandWriteFreeToChatNum() - freeChatCache.size() > 0)
                ) {
            return true;
        } else {
            return false;
        }
    }

    public static Message getNewHandWriteMessage(Message message) {
        String extras;
        extras = MessageUtil.getMessageExtra(message);
        // A message that already carries an extra yields null, so only messages without one are
        // counted and tagged.
        if (!TextUtils.isEmpty(extras)) {
            return null;
        }
        if (!canOpenFreeChat(message.getTargetId())) {
            return null;
        }
        MessageContent messageContent = message.getContent();
        CacheUtil<Map<String, Integer>> cacheUtil = new CacheUtil<>();
        Map<String, Integer> freeChatCache = cacheUtil.get(FREE_CHAT_CACHE_KEY + MyApplication.getUserId_2());
        if (freeChatCache == null) {
            freeChatCache = new HashMap<>();
        }
        String manKey = FREE_CHAT_LIMIT_KEY + MyApplication.getUserId_2() + message.getTargetId();
        // Same decision as canOpenFreeChatInputBox, but with effects: an existing target's count
        // rises by one, a new target enters with count 1, and null means no free message is left.
        if (freeChatCache.containsKey(manKey)
                && freeChatCache.get(manKey) < MyApplication.dataConfig.getHandWriteFreeToChatLimit()) {
            freeChatCache.put(manKey, freeChatCache.get(manKey) + 1);
        } else if (!freeChatCache.containsKey(manKey)) {
            if (MyApplication.dataConfig.getHandWriteFreeToChatNum() - freeChatCache.size() > 0) {
                freeChatCache.put(manKey, 1);
            } else {
                return null;
            }
        } else {
            return null;
        }
        // The updated map is stored before the limit check below, so this message's increment is
        // kept.
        CacheUtil.put(FREE_CHAT_CACHE_KEY + MyApplication.getUserId_2(), freeChatCache);
        //消息备注缓存key
        String messageExtraCacheKey = PrefUtil.getString("jm_message_extra_cache_" + MyApplication.getUserId_2().longValue() + message.getTargetId());
        cacheUtil = new CacheUtil<>();
        if (cacheUtil.get(messageExtraCacheKey) != null) {
            //删除消息备注临时缓存内容
            CacheUtil.remove(messageExtraCacheKey);
        }
        // Runs only when this message reached the limit and the chat screen is running or current:
        // text hides the keyboard, text and voice send a notify message with the extra-cache key,
        // and an image finishes and reopens the private chat.
        if (freeChatCache.get(manKey) >= MyApplication.dataConfig.getHandWriteFreeToChatLimit()
                && (TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()),
                ChatFragmentActivity.class.getCanonicalName()) ||
                BaseActivity.curContext instanceof ChatFragmentActivity
        )) {
            if (messageContent instanceof TextMessage) {
                hideSoftInputMethod((Activity) ChatFragmentActivity.curContext);
                NotifyMessageManager.getInstance().sendNotifyMessage(messageExtraCacheKey);
            } else if (messageContent instanceof VoiceMessage) {
                NotifyMessageManager.getInstance().sendNotifyMessage(messageExtraCacheKey);
            } else if (messageContent instanceof ImageMessage) {
                ((ChatFragmentActivity) BaseActivity.curContext).finish();
                RongIM.getInstance().startPrivateChat(BaseActivity.curContext, "" + message.getTargetId(), PrefUtil.getString("ChatFragmentTitle"));
            }
        }
        // Every counted message gets the same extra; content types other than text, voice and
        // image are returned without it.
        String extra = JsonUtils.createFreeToChatJson("handwrite_relationship");
        if (messageContent instanceof TextMessage) {
            ((TextMessage) messageContent).setExtra(extra);
        } else if (messageContent instanceof VoiceMessage) {
            ((VoiceMessage) messageContent).setExtra(extra);
        } else if (messageContent instanceof ImageMessage) {
            ((ImageMessage) messageContent).setExtra(extra);
        }
        message.setContent(messageContent);
        return message;
    }

    /**
     * 关闭软键盘
     */
    public static void hideSoftInputMethod(Activity activity) {
        // peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
        View localView = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localView != null && imm != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    static public void showFreeLimitPromptDialog(Activity activity) {
        // The flag defaults to true and is cleared before the size check, so the dialog is
        // considered at most once per user id, even when a config value of 100 or more suppresses
        // it.
        if (PrefUtil.getBoolean("showFreeLimitPromptDialog" + MyApplication.getUserId_2(), true)) {
            PrefUtil.putBoolean("showFreeLimitPromptDialog" + MyApplication.getUserId_2(), false);
            if (MyApplication.dataConfig.getHandWriteFreeToChatNum() < 100
                    && MyApplication.dataConfig.getHandWriteFreeToChatLimit() < 100) {
                FreeLimitPromptDialog freeLimitPromptDialog = new FreeLimitPromptDialog(activity);
                freeLimitPromptDialog.setContent(MyApplication.dataConfig.getHandWriteFreeToChatNum(), MyApplication.dataConfig.getHandWriteFreeToChatLimit());
                freeLimitPromptDialog.show();
            }
        }
    }

    /**
     * The fixed service id counts as system, live users never do, the configured matchmaker does
     * when matchmaker_set is 1, and any other id parsing to 10000 or less does.
     */
    public static boolean targetIsSystem(String targetId) {
        if (TextUtils.equals(targetId, "KEFU150209336827696")) {
            return true;
        }
        if (BaseManager.getInstance().isLiveUser(targetId)) {
            return false;
        }
        long l = 0;
        try {
            // A non-numeric id leaves l at 0, so it ends up treated as system unless an earlier
            // check returned.
            l = Long.parseLong(targetId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (MyApplication.dataConfig.getMatchmaker_set() == 1 &&
                TextUtils.equals(targetId, MyApplication.dataConfig.getMatchmaker_userid() + "")) {
            return true;
        }
        return (l <= 10000);
    }
}
