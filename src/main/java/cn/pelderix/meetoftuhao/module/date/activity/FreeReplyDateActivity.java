/*
 * Collects a one-line reply to a date, posts it, tells the sponsor and hands the result back.
 * onCreate requires a login, reads the date id, sponsor id and theme from preferences and wires
 * the submit button; send posts the reply with request code 444. successHC updates the local
 * counters and balance, sends the reply text as a chat message to the sponsor, builds a ReplyData
 * from the response and calls replied. Subclasses change the charge through send, the way back
 * through replied, and use priceTx to show a price.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应约页（偏好ReplyDate_theme、ReplyDate_dateId、sponsor_user_id）：写一句话应约，成功后把这句话发给发起人，
 * 以RESULT_OK和"replyData"（应约id、应约者列表）返回详情页
 */
public class FreeReplyDateActivity extends BaseDateActivity {

    /**
     * Read from preferences in onCreate and used by send and successHC; subclasses use dateId too.
     */
    protected long dateId, sponsorId;
    /**
     * Found here but only written to by subclasses.
     */
    protected TextView priceTx;
    private EditText contentEt;
    /**
     * Kept from the click so successHC can send the same text to the sponsor once the reply
     * succeeds.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.user == null) {
            // getClass keeps the login return pointing at the subclass when one is running.
            Jump.jumpForLogin(getThis(), getClass());
            finish();
            return;
        }
        setContentView(R.layout.yh_date_reply_date);
        setTitleBar("应约");
        dateId = PrefUtil.getLong("ReplyDate_dateId");
        sponsorId = PrefUtil.getLong("sponsor_user_id");
        ((TextView) findViewById(R.id.reply_date_theme_tx)).setText(PrefUtil.getString("ReplyDate_theme"));
        priceTx = (TextView) findViewById(R.id.reply_date_price_tx);
        contentEt = (EditText) findViewById(R.id.reply_date_content_et);
        findViewById(R.id.reply_date_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = getText(contentEt);
                // Empty text is rejected here, so send only ever gets non-empty content.
                if (content.length() == 0) showToast("请填写应约的话");
                else send(content);
            }
        });
    }

    protected void send(String content) {
        showMyProgressDialog(null);
        // The free reply sends a price of 0.
        YhHttpInterface.confirmDate(dateId, null, null, content, 0L, 0).send(getThis(), 444, "addReply");
    }

    @Override
    public void successHC(HttpResponse response, int code) {
        dismissDialog();
        JSONObject json = response.getJson();
        if (json.optInt("ret") != 0) {
            showToast(json.optString("msg"));
            return;
        }
        // Only users without privilege VIP have today's reply count raised.
        if (!MyApplication.isPrivilegeVip()) {
            MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() + 1);
        }
        MyApplication.refreshCurrentBalance(json.optDouble("coin"), json.optDouble("fcoin"));
        String replyId = json.optString("reply_id");
        // reply_id must be numeric, since it goes through Long.parseLong for the addreply payload.
        String extra = JsonUtils.createAddReplyJson("addreply", dateId, Long.parseLong(replyId),
                MyApplication.user.getUserId(), "查看约会");
        // The sponsor receives the reply text plus an addreply payload pointing at this date and
        // reply, and the relation with the sponsor is then marked as established.
        MessageUtil.sendCommonMessage(content, sponsorId + "", extra, null, 0);
        MessageUtil.updateRelationMap(sponsorId + "", 1);
        MessageUtil.setRelationEstablish(sponsorId + "");
        EventReporter.reportDateDetailReply();
        // Clears any charge_reply_date_success flag stored for this date.
        PrefUtil.remove("charge_reply_date_success" + dateId);
        showToast("应约成功，请耐心等待回复！");
        ReplyData data = new ReplyData();
        try {
            JSONArray replyers = json.optJSONArray("replyerList");
            // ReplyData is filled by the shared JSON mapper from a small object holding the reply
            // id and the replier list, using an empty array when the response has none.
            JsonToObj.fill(data, new JSONObject().put("replyMessage", new JSONObject().put("replyId", replyId))
                    .put("replyerList", replyers == null ? new JSONArray() : replyers));
        } catch (Exception e) {
            // put with a non-null key does not throw
        }
        replied(data);
    }

    /** 把应约结果交回详情页 */
    protected void replied(ReplyData data) {
        // The detail screen receives the ReplyData under replyData when it started this screen for
        // a result.
        setResult(RESULT_OK, new Intent().putExtra("replyData", data));
        finish();
    }
}
