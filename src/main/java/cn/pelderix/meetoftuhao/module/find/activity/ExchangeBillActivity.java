/*
 * Exchanges the VIP coin balance for phone credit. The user enters a number, which is checked
 * locally and then sent as an fcoinToPhoneBill request under request code 100. successHC closes
 * the progress dialog and branches on the response's "ret". On 0 it refreshes the stored balance
 * and closes the screen. Codes 5 and 4 show a picture dialog with fixed text, and any other code
 * shows the server's "msg".
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.find.view.ExchangeBillTipsDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * VIP会员兑换话费
 */
public class ExchangeBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView backBtn;
    private TextView submitBtn;
    private EditText phoneEdt;

    private void initView() {
        backBtn = (TextView) findViewById(R.id.exchange_bill_back_btn);
        phoneEdt = (EditText) findViewById(R.id.exchange_bill_phone_et);
        submitBtn = (TextView) findViewById(R.id.exchange_bill_submit_btn);
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_bill_back_btn:
                finish();
                break;
            case R.id.exchange_bill_submit_btn:
                // The input is trimmed, so "  " becomes empty and gets the first toast rather than
                // the format check.
                String phone = phoneEdt.getText().toString().trim();
                // The empty check comes first, then Tool.isPhone. The request goes out only when
                // both pass.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (!Tool.isPhone(phone)) {
                    showToast("手机号格式不正确");
                } else {
                    // successHC dismisses this dialog as its first step, whatever ret comes back.
                    showMyProgressDialog(null);
                    // 100 is the request code that successHC matches to handle this response.
                    YhHttpInterface.fcoinToPhoneBill(phone).send(getThis(), 100, "fcoinToPhoneBill");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange_bill);


        initView();
    }

    @Override
    public void successHC(final HttpResponse response, final int requestCode) {
        dismissDialog();
        JSONObject obj = response.getJson();
        // optInt returns 0 when "ret" is absent, so a reply without it takes the success branch.
        final int ret = obj.optInt("ret");
        switch (requestCode) {
            case 100:
                switch (ret) {
                    case 0:
                        showToast(obj.optString("msg"));
                        // Only the coin balance from "user_fcoin" is passed; the first slot, which
                        // SignActivity fills with a "coin" value, gets null here.
                        MyApplication.refreshCurrentBalance(null, obj.optDouble("user_fcoin"));
                        finish();
                        break;
                    // Codes 5 and 4 show a dialog with an image and fixed text instead of the
                    // server's msg. Every other non-zero code falls to the default toast.
                    case 5:
                        new ExchangeBillTipsDialog(this).setPromptContent(R.drawable.coin_pop_pic2, "本月你已兑换过话费，下个月再来哦！").show();
                        break;
                    case 4:
                        new ExchangeBillTipsDialog(this).setPromptContent(R.drawable.coin_pop_pic3, "终身会员最多可以兑换10元话费").show();
                        break;
                    default:
                        showToast(obj.optString("msg"));
                        break;
                }
                break;
        }

    }

}
