/*
 * Posts a room number to the live server and maps the reply code onto the four callback methods.
 * The reply JSON is passed on only for success and server errors.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import com.cysaro.host.utils.mvp.model.IModelCallback;

import org.json.JSONObject;

/**
 * 按主播房间号查主播的用户 id（插件服务器 live/room_user，见 LiveServer）。
 */
public class AppDidBecomeActive {

	public <T> void getLiveUserId(String roomNum, final IModelCallback<T> callback) {
		LiveServer.post("live/room_user", new LiveServer.Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				switch (code) {
					case LiveServer.OK:
						callback.callbackOk(null, 0, json);
						break;
					case LiveServer.ERROR:
						callback.callbackError(null, 0, json);
						break;
					case LiveServer.HTTP_ERROR:
						callback.callbackHttpSystemError(null, 0);
						break;
					// RESOLVE_ERROR and any other code end here, and no JSON is passed.
					default:
						callback.callbackResolveError(null, 0);
				}
			}
		}, "room_num", roomNum);
	}
}
