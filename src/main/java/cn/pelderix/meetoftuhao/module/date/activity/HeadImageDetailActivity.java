/*
 * Shows a user's head image full size with their name; the User arrives serialized in the intent,
 * and the screen closes at once without one. The source image url is preferred, the ordinary head
 * url is the fallback, and tapping the root layout closes the screen.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 头像大图（extra "showUser"）：原图（没有时用头像）和昵称，点一下关闭
 */
public class HeadImageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = (User) getIntent().getSerializableExtra("showUser");
        if (user == null) {
            finish();
            return;
        }
        setContentView(R.layout.yh_head_image_detail);
        // TextUtils.isEmpty treats null and "" alike, so either falls back to getHeadUrl.
        String url = TextUtils.isEmpty(user.getHeadUrlSrc()) ? user.getHeadUrl() : user.getHeadUrlSrc();
        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.head_image_detail_img);
        // The url passes through Tool.checkUrl before being parsed.
        img.setImageURI(Uri.parse(Tool.checkUrl(url)));
        ((TextView) findViewById(R.id.head_image_detail_name_tx)).setText(user.getName());
        findViewById(R.id.head_image_detail_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
