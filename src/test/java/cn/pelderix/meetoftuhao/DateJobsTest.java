package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs D1-D6: the date tab, a date's detail, publishing, themes and date management, from the start. */
@RunWith(RobolectricTestRunner.class)
public class DateJobsTest {
    private final AppStart host = new AppStart();

    /** A date that the party publishes through the server's own call, days from today; its id. */
    private static String publish(JSONObject party, String theme, String place, int days) throws Exception {
        return Jobs.as(party, "createDate", "theme", theme, "address", place, "dateType", "美食", "date_type_id", "1",
                "datetime", LocalDate.now().plusDays(days) + " 19:00", "payType", "2").getString("date_id");
    }

    /** The texts of a view and all below it, shown or not (a row built by its adapter). */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** A man registered on the server logs in, opens the date tab and, with no location fix, chooses 北京市. */
    private Activity dateTab(String name, String phone) throws Exception {
        Jobs.enter(host, name, phone, 1).findViewById(R.id.main_bottom_btn1).performClick();
        Activity dates = host.run(1500);
        assertTrue(dates + " " + ShadowToast.getTextOfLatestToast(), dates instanceof DateListActivity);
        Dialog city = ShadowDialog.getLatestDialog();
        ((ListView) city.findViewById(R.id.city_dialog_city_lv)).performItemClick(null, 0, 0);
        host.run(1500);
        return dates;
    }

    /** The row of a list that shows the given text, as its adapter builds it (listeners bound); null if none. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row, new ArrayList<String>()).contains(text)) return row;
        }
        return null;
    }

    private static JSONObject detail(JSONObject viewer, String dateId) throws Exception {
        return Jobs.as(viewer, "detaiData", "date_id", dateId);
    }

    @Test
    public void aDateFromTheListShowsItsSponsorTimeAndPlaceAndApplyingStoresTheReply() throws Exception {
        JSONObject sponsor = Jobs.party("小雨", "13950000001", 0);
        String id = publish(sponsor, "一起吃火锅", "三里屯", 2);
        Activity dates = dateTab("阿北", "13950000002");

        row((ListView) dates.findViewById(R.id.date_lv), "一起吃火锅").performClick();
        Activity detail = host.run(2000);
        assertTrue(detail instanceof DetailTestActivitiy);
        List<String> shown = AppStart.texts(detail.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("小雨") && shown.contains("三里屯")
                && shown.contains(LocalDate.now().plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + " 19:00"));

        detail.findViewById(R.id.dateList_item_date_text_new).performClick();
        Activity reply = host.run(800);
        assertTrue(reply instanceof FreeReplyDateActivity);
        ((EditText) reply.findViewById(R.id.reply_date_content_et)).setText("周六有空");
        reply.findViewById(R.id.reply_date_submit_btn).performClick();
        assertTrue(host.run(1500) == detail);

        assertEquals("应约成功，请耐心等待回复！", ShadowToast.getTextOfLatestToast());
        JSONArray replyers = detail(sponsor, id).getJSONObject("replyData").getJSONArray("replyerList");
        assertEquals(1, replyers.length());
        assertEquals("阿北", replyers.getJSONObject(0).getString("name"));
    }

    @Test
    public void dateManagementOpensFromMineAndConfirmingAMeetingIsStored() throws Exception {
        JSONObject sponsor = Jobs.party("小晴", "13950000003", 0);
        String id = publish(sponsor, "看场电影", "国贸", 0);
        Activity tab = Jobs.enter(host, "阿东", "13950000004", 1);
        String reply = Jobs.as(Jobs.me(), "confirmDate", "date_id", id, "content", "好呀").getString("reply_id");
        assertEquals(0, Jobs.as(sponsor, "agree", "reply_id", reply).getInt("ret"));

        tab.findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1500);
        assertTrue(mine instanceof MineActivity);
        mine.findViewById(R.id.user_mine_datemanage_rl).performClick();
        Activity created = host.run(1500);
        assertTrue(created + " " + ShadowToast.getTextOfLatestToast(), created instanceof CreateDateListActivity);
        created.findViewById(R.id.top_datemanage_replydate_btn).performClick();
        Activity replies = host.run(1500);
        assertTrue(replies instanceof ReplyDateListActivity);

        row((ListView) replies.findViewById(R.id.date_lv), "看场电影").findViewById(R.id.replydateList_item_confirm_am_tx).performClick();
        host.run(1000);

        JSONObject row = Jobs.as(Jobs.me(), "replyDateList", "condition", "0").getJSONArray("list").getJSONObject(0);
        assertEquals(3, row.getInt("status"));
        assertEquals(2, detail(sponsor, id).getInt("dateStatus"));
    }
}
