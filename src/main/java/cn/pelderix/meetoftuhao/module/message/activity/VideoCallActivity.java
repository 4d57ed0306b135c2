package cn.pelderix.meetoftuhao.module.message.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 视频通话界面的名字：应用只用它判断当前是否在视频通话中（来电忙线、群呼和等级提示不打扰）；
 * 视频通话本身由直播插件打开（BaseManager.jump2OneToOneVideoActivity），应用中没有界面以此启动。
 */
public class VideoCallActivity extends BaseActivity {
}
