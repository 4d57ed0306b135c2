/*
 * Asks the live server for one user's call details by id and reports the outcome as a message to
 * the owner's Handler. The caller reads the result in that Handler's handleMessage, since nothing
 * is returned.
 */
package cn.pelderix.meetoftuhao.module.message.util;

import android.os.Handler;

import cn.pelderix.meetoftuhao.module.calling.model.LiveServer;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 查主播的视频通话信息（插件服务器 live/user_info，见 LiveServer）：成功时向 handler 发 1000001，
 * obj 为 [channel, nickname, user_id, rc_id, head_url]；失败发 1000002。
 */
public class GetUserInfoModel {
	private Handler handler;

	public GetUserInfoModel(Handler handler) {
		this.handler = handler;
	}

	public void getUserInfo(String userId) {
		LiveServer.post("live/user_info", new LiveServer.Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				// A non-OK code and an OK reply without a "result" object both end in the failure
				// message, so json is read only when the code is OK.
				JSONObject r = code == LiveServer.OK ? json.optJSONObject("result") : null;
				if (r == null) {
					handler.sendEmptyMessage(1000002);
				} else {
					// Missing fields come back from optString as empty strings, so the list always
					// holds five entries in this order.
					handler.obtainMessage(1000001, Arrays.asList(r.optString("channel"), r.optString("nickname"),
							r.optString("user_id"), r.optString("rc_id"), r.optString("head_url"))).sendToTarget();
				}
			}
		}, "user_id", userId);
	}
}
