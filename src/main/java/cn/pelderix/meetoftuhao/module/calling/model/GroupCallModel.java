/*
 * Asks the live server for type 3 anchors for the current user. Only when the list is non-empty
 * does it replace the static anchors and broadcast. An empty or failed reply keeps the previous
 * list and sends nothing.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import android.content.Intent;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群呼：向插件服务器取正在群呼的主播（live/anchors type 3，见 LiveServer），有主播时留给 GroupCallActivity
 * 并广播 action_get_group_anchors_not_null（BaseActivity 收到后打开群呼界面）。
 */
public class GroupCallModel {

	/** 最近一次取到的群呼主播 */
	public static JSONArray anchors = new JSONArray();

	public void getGroupCallAnchors() {
		LiveServer.post("live/anchors", new LiveServer.Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				JSONObject result = code == LiveServer.OK ? json.optJSONObject("result") : null;
				JSONArray list = result == null ? null : result.optJSONArray("list");
				if (list != null && list.length() > 0) {
					anchors = list;
					MyApplication app = MyApplication.getInstance();
					// setPackage limits the broadcast to receivers in this app.
					app.sendBroadcast(new Intent("action_get_group_anchors_not_null").setPackage(app.getPackageName()));
				}
			}
		}, "user_id", "" + MyApplication.getUserId_2(), "type", "3");
	}
}
