/*
 * Lets a user pay to publish a date that the create screen left in the cache. onCreate reads the
 * cached CreateDate and optional image file, shows the price, and closes at once if the draft or
 * the logged-in user is missing. The pay button either sends the user to recharge, uploads the
 * image first (request 333) and then creates the date (request 112), or creates it straight away;
 * successHC chains those two replies. After a successful create it records the result in
 * preferences and counters, clears both cache entries and reopens the create screen.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.util.CacheUtil;
import frame.util.PrefUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 付费发布：当日发布次数用完的特权会员付发布特权价（银币，不足先去充值）发布发布页缓存的约会
 * （jm_create_date_common_data，有图时先上传jm_create_date_uploadimg_file），成功后带
 * "create_am_success"="yes"回到发布页，由它打开约会详情
 */
public class ChargeCreateDateActivity extends BaseDateActivity {

    /**
     * The draft to publish; its img_url is filled from the upload reply before the create request.
     */
    private CreateDate createDate;
    /**
     * May be null, in which case no upload is made.
     */
    private File imgFile;
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDate = new CacheUtil<CreateDate>().get("jm_create_date_common_data");
        if (createDate == null || MyApplication.user == null) {
            finish();
            return;
        }
        imgFile = new CacheUtil<File>().get("jm_create_date_uploadimg_file");
        // Read once on create, so the price shown and the price checked against the balance are
        // the same value.
        price = MyApplication.dataConfig.getPublishPrivilegePrice();
        setContentView(R.layout.yh_date_charge_create);
        setTitleBar("付费发布");
        ((TextView) findViewById(R.id.charge_create_desc_tx)).setText("今日发布次数已用完，本次发布需支付"
                + Tool.doubleTrans(price) + "银币\n\n" + createDate.dateType + "：" + createDate.theme);
        findViewById(R.id.charge_create_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the balance is short, the recharge screen is given this class so it can
                // come back here after paying.
                if (Tool.isBalanceLowFcoin(price)) {
                    jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChargeCreateDateActivity.class);
                    return;
                }
                showMyProgressDialog("发布中...");
                try {
                    // With an image, the create request is sent later from successHC, once the
                    // upload reply arrives with code 333.
                    if (imgFile != null) {
                        YhHttpInterface.UploadIMG(imgFile).send(getThis(), 333, "upload_img");
                        return;
                    }
                } catch (Exception e) {
                    // the picture is gone: publish without it
                }
                // Reached when there is no image, or when starting the upload threw.
                YhHttpInterface.createDate(createDate).send(getThis(), 112, "createdate");
            }
        });
    }

    @Override
    public void successHC(HttpResponse response, int code) {
        JSONObject json = response.getJson();
        // A nonzero ret from either request ends the flow with the server's message; the draft
        // stays cached so the user can try again.
        if (json.optInt("ret") != 0) {
            dismissDialog();
            showToast(json.optString("msg"));
        } else if (code == 333) {
            // The uploaded file name becomes the draft's image url; the progress dialog stays open
            // across both requests.
            createDate.img_url = json.optString("file_name");
            YhHttpInterface.createDate(createDate).send(getThis(), 112, "createdate");
        } else if (code == 112) {
            dismissDialog();
            showToast("发布约会成功");
            MyApplication.refreshCurrentBalance(json.optDouble("coin"), json.optDouble("fcoin"));
            // appointmentID, issueID and pageTag are left in preferences for the detail screen the
            // create screen opens next.
            PrefUtil.putLong("appointmentID", json.optLong("date_id"));
            PrefUtil.putLong("issueID", MyApplication.getUserId_2());
            PrefUtil.putString("pageTag", "CreateDate");
            // Today's published count is raised locally, then MyApplication.save is called.
            MyApplication.dataConfig.setPublishedNumToday(MyApplication.dataConfig.getPublishedNumToday() + 1);
            MyApplication.save();
            // Both cache entries are removed only here, after success, so a failed or abandoned
            // payment keeps the draft.
            CacheUtil.remove("jm_create_date_uploadimg_file");
            CacheUtil.remove("jm_create_date_common_data");
            MobclickAgentUtil.onEventPublishDateSuccess();
            EventReporter.reportCreateDate();
            // The create screen is reopened with create_am_success set to yes, and this screen
            // then finishes.
            jumpClearTop(CreateDateActivity.class, "create_am_success", "yes");
            finish();
        }
    }
}
