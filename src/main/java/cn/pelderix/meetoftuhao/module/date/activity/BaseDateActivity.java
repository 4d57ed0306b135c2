/*
 * Gives the date screens a shared frame: a layout holding one fragment under a title bar whose
 * left button closes the screen, and a Handler that forwards every message to an overridable
 * onMessage. It also has openDate, which stores the chosen date's id and a page tag in preferences
 * before jumping to the detail screen. Subclasses either call show for title bar plus fragment, or
 * set their own layout and call setTitleBar and host separately. oppositeSex maps the logged-in
 * user's sex to the value the list queries filter on.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefUtil;

/**
 * 约会模块页面的共用部分：带返回的标题栏、放列表Fragment、列表行的消息交给onMessage、
 * openDate打开约会详情（参数经偏好传给详情页）
 */
public abstract class BaseDateActivity extends BaseActivity {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * adapters posting here get onMessage on that thread.
     */
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    /**
     * The default does nothing, so screens that receive no row messages need not override it.
     */
    protected void onMessage(Message msg) {
    }

    /** 标题栏加一个Fragment的页面 */
    protected void show(String title, Fragment fragment) {
        setContentView(R.layout.yh_date_frag_host);
        setTitleBar(title);
        host(fragment);
    }

    /** 布局里include的标题栏（id yh_top）：标题和返回 */
    protected void setTitleBar(String title) {
        TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
        top.initTop(R.drawable.x_yh_top_back, title);
        top.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void host(Fragment fragment) {
        // replace rather than add, so calling host again swaps out any fragment already in
        // date_frag_host_fl.
        getSupportFragmentManager().beginTransaction().replace(R.id.date_frag_host_fl, fragment).commit();
    }

    protected void openDate(AppointmentMessage am) {
        // The detail screen reads appointmentID and pageTag back from preferences, so both must be
        // written before the jump.
        PrefUtil.putLong("appointmentID", am.getDateID());
        PrefUtil.putString("pageTag", "MeetList");
        jump(DetailTestActivitiy.class);
    }

    /** 查询的性别：异性，未登录或性别不明为2（不限） */
    protected static int oppositeSex() {
        Integer sex = MyApplication.user == null ? null : MyApplication.user.getSex();
        // Sex 0 yields 1 and sex 1 yields 0; any other value, a null sex or no logged-in user
        // yields 2.
        return sex == null ? 2 : sex == 0 ? 1 : sex == 1 ? 0 : 2;
    }
}
