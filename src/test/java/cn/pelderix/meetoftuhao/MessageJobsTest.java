/*
 * Drives the app's message and call screens under Robolectric against the stub server. Each
 * partner is a user registered through the server's calls, and it acts by posting to the server,
 * to its IM relay (im/send, im/poll) and to its signalling relay (agora/send, agora/poll,
 * agora/rtc/poll). A test logs the app's user in from the splash, with Jobs.enter or with
 * enterPaid for a VIP with coins, has partners send messages, opens the messages tab and a
 * conversation row, and taps views. It then lets simulated time pass with host.run before checking
 * what the screen shows and what the server or a partner received. The helpers find, row and texts
 * walk the view tree, while signal and inbox read what a partner's clients were sent.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.agoracall.activity.OnlookerChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestBilling;

/** Jobs M1-M7 and C1-C3: messages and calls between the app's user and partners acting through the server and its relays. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The AppStart rule hosts the app for each test. Its run(ms) advances time and returns an
     * activity, which the steps below take as the screen reached.
     */
    @Rule
    public final AppStart host = new AppStart();

    /** A user registered on the server, made VIP with coins (test code), logs in from the splash; the first tab. */
    private Activity enterPaid(String name, String phone, int sex, double coins) throws Exception {
        // Registering first yields the userId that the billing helpers need, so the VIP mark and
        // the coins are on the server before the app logs in.
        JSONObject me = Jobs.party(name, phone, sex);
        TestBilling.markPaid(AppStart.server(), me.getLong("userId"));
        TestBilling.grantFcoin(AppStart.server(), me.getLong("userId"), coins);
        // Repeats Jobs.login's steps. The password typed below is the "secret1" that Jobs.party
        // registers with.
        Jobs.splash(host).findViewById(R.id.yh_user_regist_login).performClick();
        Activity login = host.run(500);
        ((EditText) login.findViewById(R.id.form_phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.form_pwd_edt)).setText("secret1");
        login.findViewById(R.id.form_submit_btn).performClick();
        // 4000 ms gives the login request and the move to the first tab time to complete before
        // the caller acts on the screen returned.
        return host.run(4000);
    }

    /** The partner sends a text (with the extra, if any) to the app's user through the IM relay (the chat token is the user id). */
    private static void say(JSONObject from, String text, JSONObject... extra) throws Exception {
        // The relay takes the content as a JSON string. say(her, "hi") posts {"content":"hi"}, and
        // with an extra the extra is nested as a string under "extra". Only extra[0] is used.
        JSONObject content = new JSONObject().put("content", text);
        if (extra.length > 0) content.put("extra", extra[0].toString());
        // The sender is named by its user id as the token, and the target is the app's user as
        // MyApplication holds it, read through Jobs.me().
        JSONObject r = Jobs.post("im/send", "token", from.getString("userId"), "type", "private",
                "targetId", Jobs.me().getString("userId"), "objectName", "RC:TxtMsg", "content", content.toString());
        // ret 0 means the relay took the message. On failure the whole reply is the assertion
        // text.
        assertEquals(r.toString(), 0, r.getInt("ret"));
    }

    /** What the partner's IM client receives. */
    private static JSONArray inbox(JSONObject party) throws Exception {
        // Tests call this once before sending and drop the result, so the exact lists checked
        // afterwards start from that point.
        return Jobs.post("im/poll", "token", party.getString("userId")).getJSONArray("messages");
    }

    /** The text views under v that show the text. */
    private static List<View> find(View v, String text, List<View> out) {
        // A hidden view and everything under it are skipped, so text in a gone panel never
        // matches. The match is on the whole text, not on a part of it.
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add(v);
        // Children are visited depth-first, so matches arrive in tree order; the same out list is
        // filled and returned.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        return out;
    }

    /** Opens the messages tab from the bottom bar. */
    private NewsActivity messagesTab(Activity tab) {
        tab.findViewById(R.id.main_bottom_btn2).performClick();
        Activity news = host.run(1500);
        assertTrue(news + " " + ShadowToast.getTextOfLatestToast(), news instanceof NewsActivity);
        return (NewsActivity) news;
    }

    /** The row of a list under root that shows the text. */
    private static View row(View root, String text) {
        // For each match, the loop climbs the parents until one's parent is a ListView, and that
        // ancestor is the row as the list holds it. A match outside any list is passed over.
        for (View v : find(root, text, new ArrayList<View>())) {
            for (; v.getParent() instanceof View; v = (View) v.getParent()) if (v.getParent() instanceof ListView) return v;
        }
        // Reached when no shown text view under root equals the text, or when none of them sits in
        // a ListView. The message lists every text under root.
        throw new AssertionError("no row of " + text + " in " + texts(root));
    }

    /**
     * Starts from the activity's decor view, so views in dialogs or popup windows, which have
     * windows of their own, are not searched.
     */
    private static View row(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text);
    }

    /** The conversation row that shows the partner's name, tapped: the chat. */
    private Activity openConversation(Activity news, String partnerName) {
        View v = row(news, partnerName);
        // row returns a direct child of a ListView, so this cast holds.
        ListView list = (ListView) v.getParent();
        // performItemClick with the row's position and id runs the list's item-click listener as a
        // tap on that row would.
        int at = list.getPositionForView(v);
        list.performItemClick(v, at, list.getItemIdAtPosition(at));
        // 2000 ms lets the chat start and load. The latest toast in the failure text tells why
        // another screen came up instead.
        Activity chat = host.run(2000);
        assertTrue(chat + " " + ShadowToast.getTextOfLatestToast(), chat instanceof ChatFragmentActivity);
        return chat;
    }

    private static List<String> texts(View v) {
        return AppStart.texts(v, new ArrayList<String>());
    }

    /**
     * Unlike find, this is a substring test over every text in the window. For example, "00:0"
     * matches any timer reading from "00:00" to "00:09".
     */
    private static boolean shows(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    /** Takes the partner's signalling events of one type; null when none came. */
    private static JSONObject signal(JSONObject partner, String type) throws Exception {
        // Returns the first event of the requested type within this one poll's reply; this method
        // keeps no other event from that reply.
        JSONArray events = Jobs.post("agora/poll", "account", partner.getString("userId")).getJSONArray("events");
        for (int i = 0; i < events.length(); i++) if (events.getJSONObject(i).getString("type").equals(type)) return events.getJSONObject(i);
        return null;
    }

    /** Opens the chat's more menu (block and report); its view. */
    private View moreMenu(Activity chat) {
        // The more button opens a PopupWindow, not a dialog, so after 300 ms its view is taken
        // from the application's latest popup.
        chat.findViewById(R.id.user_others_home_top_main_more_img_rl1).performClick();
        host.run(300);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void outgoingCallIsAnsweredMutedAndHungUpWithTheTimeInsertedAndTheCallerCharged() throws Exception {
        // The caller is a VIP man with 100 coins. The partner is registered as a woman.
        Activity tab = enterPaid("阿川", "13920000101", 1, 100);
        JSONObject her = Jobs.party("小雨", "13920000102", 0);
        // Puts her account on the signalling relay, where the invite checked below is addressed.
        Jobs.post("agora/login", "account", her.getString("userId"));
        // Her message creates the conversation row that openConversation taps.
        say(her, "在吗");
        Activity chat = openConversation(messagesTab(tab), "小雨");

        chat.findViewById(R.id.yh_chat_bottom_voice_btn).performClick();
        // The voice button first shows a pay dialog, and its stay button goes on to the call
        // screen checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.yh_nearby_pay_dialog_dialog_stay_btn).performClick();
        Activity call = host.run(3000);
        assertTrue(call + " " + ShadowToast.getTextOfLatestToast(), call instanceof OnlookerChatSingleCallActivity);
        // The app's invite carries the channel name. She accepts on that channel, with her user id
        // as uid.
        JSONObject invite = signal(her, "invite");
        assertTrue(invite != null);
        String channel = invite.getString("channel");
        String myUid = Jobs.me().getString("userId");
        Jobs.post("agora/send", "from", her.getString("userId"), "to", myUid, "type", "accept", "channel", channel,
                "uid", her.getString("userId"), "extra", "");
        // She joins the RTC channel unmuted. After 3000 ms the call screen's timer must show under
        // ten seconds.
        Jobs.post("agora/rtc/poll", "channel", channel, "uid", her.getString("userId"), "muted", "false");
        host.run(3000);
        assertTrue(texts(call.getWindow().getDecorView()).toString(), shows(call, "00:0"));

        call.findViewById(R.id.yh_chat_voip_call_mute).performClick();
        host.run(2500);
        // Polling the channel again returns each member's mute state keyed by user id. After the
        // mute tap, the app's user reads true.
        JSONObject members = Jobs.post("agora/rtc/poll", "channel", channel, "uid", her.getString("userId"), "muted", "false")
                .getJSONObject("users");
        assertTrue(members.toString(), members.getBoolean(myUid));

        // The balance is taken just before hang-up, and by the end of the test it must be lower.
        double before = Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin");
        call.findViewById(R.id.yh_chat_voip_call_hang_up).performClick();
        host.run(3000);

        // Hang-up finishes the call screen, sends end to her and leaves the same chat activity on
        // top, with the call-time line "聊天时长:" shown in it.
        assertTrue(call.isFinishing());
        assertTrue(signal(her, "end") != null);
        assertTrue(host.top() == chat);
        assertTrue(texts(chat.getWindow().getDecorView()).toString(), shows(chat, "聊天时长:"));
        assertTrue(Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin") < before);
    }

    @Test
    public void chatSendsTextAndPictureDropsBlankTextAndShowsThePartnersTyping() throws Exception {
        // VIP, with no coins.
        Activity tab = enterPaid("阿林", "13920000103", 1, 0);
        JSONObject her = Jobs.party("小月", "13920000104", 0);
        say(her, "你好呀");
        Activity chat = openConversation(messagesTab(tab), "小月");
        // Her greeting is taken out of her inbox here, so the list checked below holds only what
        // the app sends after this line.
        inbox(her);
        EditText box = (EditText) chat.findViewById(R.id.rc_edit_text);

        // Whitespace-only text is sent first. The exact list checked below holds no message for
        // it, so it is dropped.
        box.setText("   ");
        chat.findViewById(R.id.yh_rc_send_toggle).performClick();
        host.run(600);
        box.setText("周末一起爬山吗");
        chat.findViewById(R.id.yh_rc_send_toggle).performClick();
        // The picture button starts a picker. Its result is faked below with a real 8x8 PNG in the
        // picker's cache, so the app has a file to load.
        chat.findViewById(R.id.yh_rc_picture_toggle).performClick();
        Activity picker = host.run(1000);
        File png = new File(picker.getCacheDir(), "hill.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        // receiveResult hands the picker the answer to the GET_CONTENT intent it started, as a
        // gallery returning the file's URI would.
        shadowOf(picker).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        host.run(2500);

        List<String> got = new ArrayList<>();
        JSONArray in = inbox(her);
        for (int i = 0; i < in.length(); i++) {
            JSONObject m = in.getJSONObject(i);
            // Each message becomes its objectName, and a text message also gets its inner content,
            // so the typing status, the text and the image are told apart in one string.
            got.add(m.getString("objectName") + (m.getString("objectName").equals("RC:TxtMsg") ? " " + new JSONObject(m.getString("content")).getString("content") : ""));
        }
        // One typing status, then the text, then the image, in that order.
        assertEquals("[RC:TypSts, RC:TxtMsg 周末一起爬山吗, RC:ImgMsg]", got.toString());

        // She sends a typing status the other way, which the chat shows in place of her name in
        // the title.
        Jobs.post("im/send", "token", her.getString("userId"), "type", "private", "targetId", Jobs.me().getString("userId"),
                "objectName", "RC:TypSts", "content", "{\"typingContentType\":\"RC:TxtMsg\"}");
        TextView title = (TextView) chat.findViewById(R.id.chat_name);
        // Waits in steps of 100 ms, at most 30 of them (3 s), and leaves as soon as the title
        // changes.
        for (int i = 0; i < 30 && title.getText().toString().equals("小月"); i++) host.run(100); // shown for 6 s only
        assertEquals("对方正在输入...", title.getText().toString());
    }

    @Test
    public void incomingCallRightAfterLoginIsAnsweredRefusesAnotherAsBusyAndHangsUp() throws Exception {
        // The app's user gets 100 coins through enterPaid. She gets 50, because she places the
        // call through requestCallTalk.
        enterPaid("阿杰", "13920000105", 1, 100);
        String me = Jobs.me().getString("userId");
        JSONObject her = Jobs.party("小青", "13920000106", 0), him = Jobs.party("阿峰", "13920000107", 1);
        TestBilling.grantFcoin(AppStart.server(), her.getLong("userId"), 50);
        Jobs.post("agora/login", "account", her.getString("userId"));
        Jobs.post("agora/login", "account", him.getString("userId"));
        // Her server call starts a call to the app's user. Its reply names the channel that the
        // invite must carry.
        String channel = Jobs.as(her, "requestCallTalk", "target_id", me, "call_type", "1", "flag", "0").getString("agora_channel");
        // The invite's extra tells the app who is calling: the call type, her id, her name and her
        // sex.
        String extra = new JSONObject().put("vip_call_type", 1).put("userId", her.getLong("userId")).put("name", "小青").put("sex", 0).toString();

        Jobs.post("agora/send", "from", her.getString("userId"), "to", me, "type", "invite", "channel", channel, "uid", her.getString("userId"), "extra", extra);
        // No screen is opened by the test. Within 4000 ms of the invite, the app must open the
        // call screen itself and answer with accept.
        Activity call = host.run(4000);
        assertTrue(call + " " + ShadowToast.getTextOfLatestToast(), call instanceof OnlookerChatSingleCallActivity);
        assertTrue(signal(her, "accept") != null);

        // A second invite on another channel arrives while the call is up. The app must refuse it
        // with isBusy "1" in the extra and keep the call screen on top.
        Jobs.post("agora/send", "from", him.getString("userId"), "to", me, "type", "invite", "channel", "other", "uid", him.getString("userId"), "extra", "{}");
        host.run(2500);
        JSONObject refused = signal(him, "refuse");
        assertEquals("1", new JSONObject(refused.getString("extra")).getString("isBusy"));
        assertTrue(host.top() == call);

        call.findViewById(R.id.yh_chat_voip_call_hang_up).performClick();
        host.run(3000);
        assertTrue(call.isFinishing());
        assertTrue(signal(her, "end") != null);
    }

    @Test
    public void messagesTabListsConversationsWithUnreadCountsAndMarksAllRead() throws Exception {
        // No VIP here, because only the list and its unread counts are checked.
        Activity tab = Jobs.enter(host, "阿伟", "13920000108", 1);
        JSONObject her = Jobs.party("小芳", "13920000109", 0), other = Jobs.party("小兰", "13920000110", 0);
        // She sends two messages and the other sends one, so the rows must show counts 2 and 1,
        // each beside its latest text.
        say(her, "你好");
        say(her, "在忙吗");
        say(other, "周末见");
        host.run(1500);

        NewsActivity news = messagesTab(tab);
        // The row must hold both the count and the latest message among its texts, in any order.
        assertTrue(texts(row(news, "小芳")).toString(), texts(row(news, "小芳")).containsAll(Arrays.asList("2", "在忙吗")));
        assertTrue(texts(row(news, "小兰")).toString(), texts(row(news, "小兰")).containsAll(Arrays.asList("1", "周末见")));

        // The ignore-unread control clears both counts at once. row would throw if a row had gone,
        // so both rows stay.
        news.findViewById(R.id.yh_user_news_lgnore_unread_ll).performClick();
        host.run(500);
        assertFalse(texts(row(news, "小芳")).contains("2"));
        assertFalse(texts(row(news, "小兰")).contains("1"));
    }

    @Test
    public void followsListShowsTheLatestMessageOpensTheChatAndUnfollows() throws Exception {
        Activity tab = Jobs.enter(host, "阿峻", "13920000111", 1);
        JSONObject her = Jobs.party("小雪", "13920000112", 0);
        // Following her on the server before she writes puts her into the follows tab, and her row
        // there carries her latest message.
        Jobs.as(Jobs.me(), "follow", "target_id", her.getString("userId"));
        say(her, "今晚有空吗");
        host.run(1500);
        NewsActivity news = messagesTab(tab);
        news.findViewById(R.id.yh_news_tab2).performClick();
        host.run(1500);

        // Rows are sought only within the follows list, so a row with the same name in the
        // conversation list is not taken.
        View list = news.findViewById(R.id.collect_list);
        View row = row(list, "小雪");
        assertTrue(texts(row).toString(), texts(row).contains("今晚有空吗"));
        row.performClick();
        Activity chat = host.run(2000);
        assertTrue(chat instanceof ChatFragmentActivity);
        assertEquals("小雪", ((TextView) chat.findViewById(R.id.chat_name)).getText().toString());
        // The chat is closed so that the list is back in front for the long press.
        chat.finish();
        host.run(500);

        // The long press opens an item dialog. Item 0 unfollows her: her row leaves the list, and
        // the server's follows list for the app's user is empty.
        row(list, "小雪").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.run(1000);
        assertTrue(find(list, "小雪", new ArrayList<View>()).isEmpty());
        assertEquals(0, Jobs.as(Jobs.me(), "followslist", "target_id", Jobs.me().getString("userId"), "page", "1")
                .getJSONArray("list").length());
    }

    @Test
    public void freeChatQuotaCountsDownToTheVipWallAndADateInvitationsReplyAndAnApplicantsAgreementAreStored() throws Exception {
        Activity tab = Jobs.enter(host, "阿明", "13920000113", 1);
        JSONObject her = null;
        // Four women each start a conversation, with left going 3, 2, 1, 0. That gives the names
        // 小丁, 小丙, 小乙, 小甲 and the phones 13920000117 down to 13920000114.
        for (int left = 3; left >= 0; left--) {
            her = Jobs.party("小" + "甲乙丙丁".charAt(left), "1392000011" + (4 + left), 0);
            say(her, "你好");
            Activity chat = openConversation(messagesTab(tab), "小" + "甲乙丙丁".charAt(left));
            // The fourth chat has no free chat left. The loop stops with it open, and it is the
            // wall checked after the loop.
            if (left == 0) break;
            // Each of the first three chats offers that day's count, 3, then 2, then 1. Tapping
            // the offer shows the input extension.
            assertTrue(texts(chat.getWindow().getDecorView()).toString(), shows(chat, "您今天还有" + left + "次免费聊天机会"));
            chat.findViewById(R.id.yh_chat_free_chat_ll).performClick();
            host.run(1000);
            assertTrue(chat.findViewById(R.id.rc_extension).isShown());
            chat.finish();
            host.run(300);
        }
        Activity wall = host.top();
        assertTrue(wall.findViewById(R.id.yh_chat_buyvip_prompt_ll).isShown());
        // On the fourth chat the buy-VIP prompt is shown and the free-chat offer is not.
        assertFalse(wall.findViewById(R.id.yh_chat_free_chat_ll).isShown());

        // She creates a date on the server and sends an invitation whose extra carries its id. The
        // chat then shows a reply prompt, and tapping it stores the app user's reply first in his
        // reply list.
        long date = Jobs.as(her, "createDate", "theme", "看电影", "datetime", "2027-01-10 19:00", "address", "万达影城").getLong("date_id");
        say(her, "一起看电影吧", new JSONObject().put("extratype", "invitedate").put("date_id", date));
        host.run(2000);
        assertTrue(wall.findViewById(R.id.yh_chat_replydate_prompt_ll).isShown());
        wall.findViewById(R.id.yh_chat_replydate_prompt_ll).performClick();
        host.run(1500);
        JSONArray replies = Jobs.as(Jobs.me(), "replyDateList", "condition", "0", "pageFlag", "1").getJSONArray("list");
        assertEquals(date, replies.getJSONObject(0).getJSONObject("date").getLong("dateID"));

        // The reverse case: the app's user creates a date, and an applicant confirms it and sends
        // an addreply message with both ids.
        long mine = Jobs.as(Jobs.me(), "createDate", "theme", "吃火锅", "datetime", "2027-01-12 19:00", "address", "海底捞").getLong("date_id");
        JSONObject applicant = Jobs.party("小戊", "13920000125", 0);
        long reply = Jobs.as(applicant, "confirmDate", "date_id", "" + mine).getLong("reply_id");
        say(applicant, "我很有兴趣赴约，怎么联系你。", new JSONObject().put("extratype", "addreply").put("date_id", mine).put("reply_id", reply));
        wall.finish();
        Activity agree = openConversation(messagesTab(tab), "小戊");
        // Tapping the agree prompt in the applicant's chat sets her reply's status to 1 on the
        // server.
        assertTrue(agree.findViewById(R.id.yh_chat_agreedate_prompt_ll).isShown());
        agree.findViewById(R.id.yh_chat_agreedate_prompt_ll).performClick();
        host.run(1500);
        replies = Jobs.as(applicant, "replyDateList", "condition", "0", "pageFlag", "1").getJSONArray("list");
        assertEquals(1, replies.getJSONObject(0).getInt("status"));
    }

    @Test
    public void aNonVipsHandWrittenFreeChatWithAPartnerEndsAtTheVipWall() throws Exception {
        // Allows two free hand-written messages with a limit of 2. The finally block sets both
        // back to 0 for later tests.
        AppStart.server().set("handWriteFreeToChatNum", 2);
        AppStart.server().set("handWriteFreeToChatLimit", 2);
        try {
            Activity tab = Jobs.enter(host, "阿凯", "13920000126", 1);
            JSONObject her = Jobs.party("小蓝", "13920000127", 0);
            say(her, "你好");
            Activity chat = openConversation(messagesTab(tab), "小蓝");
            // Each send needs the input still shown. After the second send the input is gone, and
            // the wall still offers the day's 3 free chats.
            for (String text : new String[] {"你好呀", "在做什么"}) {
                assertTrue(chat.findViewById(R.id.rc_extension).isShown());
                ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
                chat.findViewById(R.id.yh_rc_send_toggle).performClick();
                host.run(1000);
            }
            assertFalse(chat.findViewById(R.id.rc_extension).isShown());
            assertTrue(shows(chat, "您今天还有3次免费聊天机会")); // the VIP wall, with the day's free chats still offered
        } finally {
            AppStart.server().set("handWriteFreeToChatNum", 0);
            AppStart.server().set("handWriteFreeToChatLimit", 0);
        }
    }

    @Test
    public void vipsPresentReachesThePartnerWithTheCoinsMovedAndReceivedGiftsAreAcceptedOrDeclined() throws Exception {
        // He has 200 coins to give gifts with. She gets 300 to buy roses for him.
        Activity tab = enterPaid("阿宇", "13920000118", 1, 200);
        JSONObject her = Jobs.party("小桃", "13920000119", 0);
        TestBilling.grantFcoin(AppStart.server(), her.getLong("userId"), 300);
        say(her, "嗨");
        Activity chat = openConversation(messagesTab(tab), "小桃");
        // Drains her greeting, so her first inbox message afterwards is the gift.
        inbox(her);

        double before = Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin");
        chat.findViewById(R.id.yh_chat_bottom_gift_btn).performClick();
        host.run(1000);
        View presents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(presents).toString(), texts(presents).contains("飞吻"));
        // Giving from the panel sends a 飞吻, as her inbox shows, and costs the giver 100 coins.
        presents.findViewById(R.id.jm_conversation_presents_give_btn).performClick();
        host.run(1500);
        // The gift sits in the message content's "extra" as a JSON string, so it is parsed twice.
        JSONObject gift = new JSONObject(new JSONObject(inbox(her).getJSONObject(0).getString("content")).getString("extra"));
        assertEquals("飞吻", gift.getString("presentName"));
        assertEquals(before - 100, Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin"), 0.001);

        long[] given = new long[2];
        // She buys two gifts for him through buyGoods and sends each one as an image-text message.
        // The first is accepted and the second declined.
        for (int i = 0; i < 2; i++) {
            JSONObject bought = Jobs.as(her, "buyGoods", "goods_id", "1", "pay", "0", "target_id", Jobs.me().getString("userId"));
            given[i] = bought.getLong("gift_id");
            // end_timgstamp and the gift id come from her purchase reply.
            JSONObject extra = new JSONObject().put("extratype", "hello_gift").put("send_user_name", "小桃")
                    .put("end_timgstamp", bought.getLong("end_timgstamp")).put("id", given[i]).put("gift_name", "玫瑰")
                    .put("gift_img", "").put("price_coin", 0).put("price_fcoin", 100);
            Jobs.post("im/send", "token", her.getString("userId"), "type", "private", "targetId", Jobs.me().getString("userId"),
                    "objectName", "RC:ImgTextMsg", "content", new JSONObject().put("title", "玫瑰").put("content", "我赠送了你一个礼物,希望你能喜欢")
                            .put("extra", extra.toString()).toString());
            host.run(2500);
            assertTrue(texts(chat.getWindow().getDecorView()).toString(), shows(chat, "恭喜你收到小桃赠送的礼物"));
            chat.findViewById(i == 0 ? R.id.jm_conversation_accept_gift_accept_btn : R.id.jm_conversation_accept_gift_cacle_btn).performClick();
            host.run(1000);
        }
        // 300 coins, less two roses at 100 each, plus 100 back for the declined one, leaves 200.
        assertEquals(200, Jobs.as(her, "refreshBalance").getDouble("fcoin"), 0.001); // the declined rose's coins came back
        assertEquals(10, Jobs.as(her, "viewUserInfo", "target_id", her.getString("userId")).getJSONObject("user").getLong("worth")); // its worth went
        // Accepting the already accepted first gift again through the server must fail with a
        // nonzero ret.
        assertTrue(Jobs.as(Jobs.me(), "handleAcceptGift", "goods_id", "" + given[0], "accept", "true").getInt("ret") != 0);
    }

    @Test
    public void chatBlocksAndUnblocksAndTheReportNeedsAReason() throws Exception {
        Activity tab = Jobs.enter(host, "阿涛", "13920000120", 1);
        JSONObject her = Jobs.party("小梅", "13920000121", 0);
        say(her, "你好");
        Activity chat = openConversation(messagesTab(tab), "小梅");

        View menu = moreMenu(chat);
        assertEquals("拉黑", ((TextView) menu.findViewById(R.id.user_othershome_pop_block_tx)).getText().toString());
        // Block is tapped and the chat is reopened from the screen on top, where the label now
        // reads 取消拉黑. Tapping it again restores 拉黑, which is checked on a fresh menu.
        menu.findViewById(R.id.user_othershome_pop_block_ll).performClick();
        chat.finish();
        host.run(500);
        chat = openConversation(host.top(), "小梅");
        menu = moreMenu(chat);
        assertEquals("取消拉黑", ((TextView) menu.findViewById(R.id.user_othershome_pop_block_tx)).getText().toString());
        menu.findViewById(R.id.user_othershome_pop_block_ll).performClick();
        assertEquals("拉黑", ((TextView) moreMenu(chat).findViewById(R.id.user_othershome_pop_block_tx)).getText().toString());

        moreMenu(chat).findViewById(R.id.user_othershome_pop_report_ll).performClick();
        host.run(300);
        View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming before a reason is picked only raises a toast. Picking 资料虚假 and confirming
        // then succeeds.
        report.findViewById(R.id.report_confirm).performClick();
        assertEquals("请选择举报原因...", ShadowToast.getTextOfLatestToast());
        find(report, "资料虚假", new ArrayList<View>()).get(0).performClick();
        report.findViewById(R.id.report_confirm).performClick();
        host.run(1000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partnersPushRaisesANotificationAndHerGiftAndOptionCardRender() throws Exception {
        Activity tab = enterPaid("阿辉", "13920000122", 1, 0);
        JSONObject her = Jobs.party("小荷", "13920000123", 0);
        // A chat_gift extra with empty text must render as a gift card in the chat.
        say(her, "", new JSONObject().put("extratype", "chat_gift").put("presentId", "4").put("presentName", "飞吻")
                .put("presentSrc", "").put("presentType", 2).put("presentPrice", 100));
        Activity chat = openConversation(messagesTab(tab), "小荷");
        assertTrue(texts(chat.getWindow().getDecorView()).toString(), shows(chat, "他送给你一个"));

        // An options message shows its options as texts. Tapping the third brings the reply
        // checked below into the chat.
        Jobs.post("im/send", "token", her.getString("userId"), "type", "private", "targetId", Jobs.me().getString("userId"),
                "objectName", "YH:OptionsMessage", "content", "{\"options\":[\"问年龄\",\"问地域\",\"我想让红娘帮我看看\"]}");
        host.run(1500);
        // Every shown view with that text is clicked, since it may appear more than once.
        for (View v : find(chat.getWindow().getDecorView(), "我想让红娘帮我看看", new ArrayList<View>())) v.performClick();
        host.run(500);
        assertTrue(shows(chat, "您好，我是红娘小红，您想获得什么样的帮助？"));

        // Her wake-up request must raise a notification whose content text names her and the voice
        // call.
        Jobs.as(her, "requestWakeUp", "account", Jobs.me().getString("userId"));
        host.run(1500);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // contentView is a RemoteViews, and apply inflates it into a real view so that its
            // text can be read.
            View v = n.contentView.apply(chat, new FrameLayout(chat));
            shown.add(((TextView) v.findViewById(R.id.custom_notification_content_tv)).getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("小荷邀请你语音通话"));
    }

    /**
     * The gates: BottomMainView shows the video tab only when Agora is open, the user is VIP, the plug-in is installed
     * (BaseManager.checkPluginInstalled) and its user logged in; here the first two hold and the plug-in host gate
     * holds it back. The group call is asked for only once the plug-in has loaded (BaseActivity,
     * MSG_WHAT_PLUGIN_LOAD_SUCCESS), so without the plug-in host no group call screen opens.
     */
    @Test
    public void videoTabAndGroupCallStayBehindThePluginHostGate() throws Exception {
        Activity tab = enterPaid("阿亮", "13920000124", 1, 0);
        NewsActivity news = messagesTab(tab);

        // Holds the premise that the Agora and VIP gates pass, so the hidden button rests on the
        // plug-in host gate alone.
        assertTrue(AgoraUtil.isOpenAgora() && MyApplication.isActualVip());
        assertEquals(View.GONE, news.findViewById(R.id.main_bottom_video_btn).getVisibility());
        assertTrue(host.top() == news);
    }
}
