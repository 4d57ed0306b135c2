package cn.pelderix.meetoftuhao.module.agoracall.activity;

/**
 * 语音通话界面：应用启动的通话界面。与 OnlookerChatSingleCallActivity 接收同样的 extras
 * （key_signaling 1001 来电 / 1002 主动呼叫，showCallUserInfo, showCallAgoraInfo, bool_audio_talk_delay,
 * channelID, account, uid, extra），是同一个界面，以这个名字启动，正在通话的判断也认这个名字。
 */
public class ChatSingleCallActivity extends OnlookerChatSingleCallActivity {
}
