/*
 * Submits an invitation code for the current user, in one of two modes chosen by the
 * "isFromGirlRegist" intent extra. In the registration flow the back row is hidden, the back key
 * is swallowed, and both the skip link and a successful bind lead to DateListActivity. Otherwise
 * the skip link is hidden and a successful bind simply finishes. The request uses flag 333, and on
 * success the code is stored on the user model and saved.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

public class BindInvitationCodeActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLy;
    private TextView skipTv;
    private EditText bindCodeEdt;
    private Button bindCodeBtn;

    private String invitationCode;
    /**
     * Read once in onCreate; it decides which control is hidden, how the back key behaves and
     * where a successful bind leads.
     */
    private boolean isFromGirlRegist=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromGirlRegist=getIntent().getBooleanExtra("isFromGirlRegist",false);
        setContentView(R.layout.yh_user_bind_invitation_code);
        initView();
    }

    private void initView() {
        backLy= (LinearLayout) findViewById(R.id.bind_invitation_code_back_ly);
        skipTv= (TextView) findViewById(R.id.bind_invitation_code_skip_tv);
        bindCodeEdt= (EditText) findViewById(R.id.bind_invitation_code_edt);
        bindCodeBtn= (Button) findViewById(R.id.bind_invitation_code_btn);
        backLy.setOnClickListener(this);
        skipTv.setOnClickListener(this);
        bindCodeBtn.setOnClickListener(this);
        if(isFromGirlRegist){
            backLy.setVisibility(View.GONE);
        }else {
            skipTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_invitation_code_back_ly:
                finish();
                break;
            case R.id.bind_invitation_code_skip_tv:
                jump(DateListActivity.class);
                break;
            case R.id.bind_invitation_code_btn:
                // Kept in the field so successHC stores exactly the code that was sent.
                invitationCode = bindCodeEdt.getText().toString();
                // TextUtils.isEmpty only rejects null or zero length, so input made only of spaces
                // is still sent.
                if(TextUtils.isEmpty(invitationCode)) {
                    showToast("邀请码不能为空");
                    return;
                }
                showMyProgressDialog(null);
                YhHttpInterface.subInvitationCode(invitationCode).send(getThis(), 333);
                break;
        }
    }

    @Override
    public void successHC(HttpResponse hr, int flag) {
        JSONObject objJson = hr.getJson();
        switch (flag) {
            case 333:
                dismissDialog();
                // The code is written to the user model only after the server returns ret 0.
                if (objJson.optInt("ret") == 0) {
                    MyApplication.user.setInvitationCode(invitationCode);
                    MyApplication.save();
                    if (isFromGirlRegist){
                        jump(DateListActivity.class);
                    }else{
                        finish();
                    }
                } else {
                    showToast(hr.getString("msg"));
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so in the registration flow the user can
                // only leave by binding or skipping.
                if(isFromGirlRegist){
                    return  true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
