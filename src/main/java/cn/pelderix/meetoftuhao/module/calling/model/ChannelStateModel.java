/*
 * Sends this app's channel and version code to the live server, then copies every key and value of
 * the reply's result object into the shared config. Nothing is stored or cleared when the request
 * fails.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 启动时取本渠道的插件开关（插件服务器 live/channel_state，见 LiveServer），存入宿主与插件共用的配置 BaseManager.getSpConfig()。
 */
public class ChannelStateModel {

	public void getStateFromChannel() {
		LiveServer.post("live/channel_state", new LiveServer.Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				// json is null for HTTP and parse errors, so it is read only for OK; a missing
				// result counts as nothing to store.
				JSONObject result = code == LiveServer.OK ? json.optJSONObject("result") : null;
				if (result == null) {
					return;
				}
				for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
					String key = keys.next();
					// Keys in the reply overwrite stored ones; stored keys absent from the reply
					// are left as they were.
					BaseManager.getInstance().getSpConfig().put(key, result.opt(key));
				}
			}
		}, "channel", MyApplication.getUMENG_CHANNEL(), "version", "" + MyApplication.getInstance().getVersionCode());
	}
}
