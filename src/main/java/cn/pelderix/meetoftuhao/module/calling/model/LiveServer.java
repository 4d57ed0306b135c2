package cn.pelderix.meetoftuhao.module.calling.model;

import android.os.Handler;
import android.os.Looper;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.RequestBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话（直播插件）在插件服务器上的接口。服务器即 HostCommUtils 的服务器：http://srv_ip/srv_file/api/srv_ver/接口，
 * 表单 POST，回复 JSON {"errcode": 0 成功 / 其他失败, "errmsg": 说明, "result": {...}}。
 * 主播 = {"channel": 信令频道, "nickname", "user_id", "rc_id": 聊天 id, "head_url"}。
 * live/room_user      room_num           result {"id"}：房间号对应主播的用户 id（设置里的快速呼叫）
 * live/user_info      user_id            result 主播（私聊里向主播发起视频）
 * live/anchors        user_id, type      result {"list": [主播...]}：type 1、2 视频大厅（HallFragment.REQUEST_TYPE），3 群呼中的主播
 * live/channel_state  channel, version   result {"键": 值...}：本渠道的插件开关，存入 BaseManager.getSpConfig()
 * 回复在主线程交给 Reply。
 */
public class LiveServer {
	public static final int OK = 0, ERROR = 1, HTTP_ERROR = 2, RESOLVE_ERROR = 3;

	public interface Reply {
		/** code 为 OK / ERROR（json 为回复）或 HTTP_ERROR / RESOLVE_ERROR（json 为 null） */
		void onReply(int code, JSONObject json);
	}

	/** kv: 参数名, 值, 参数名, 值 ... */
	public static void post(String path, final Reply reply, String... kv) {
		HostCommUtils h = HostCommUtils.getInstance();
		RequestBuilder req = RequestBuilder.create().setUrl("http://" + h.getmServerHost() + "/" + h.getmServerFile()
				+ "/api/" + h.getmServerVersion() + "/" + path);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			req.params(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		OkHttpUtil.getInstance().requestForAsynchronous(req, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				deliver(HTTP_ERROR, null);
			}

			@Override
			public void onResponse(Response response) {
				try {
					String body = response.body().string();
					if (!response.isSuccessful()) {
						deliver(HTTP_ERROR, null);
						return;
					}
					JSONObject json = new JSONObject(body);
					deliver(json.optInt("errcode", -1) == 0 ? OK : ERROR, json);
				} catch (IOException e) {
					deliver(HTTP_ERROR, null);
				} catch (JSONException e) {
					deliver(RESOLVE_ERROR, null);
				}
			}

			private void deliver(final int code, final JSONObject json) {
				main.post(new Runnable() {
					@Override
					public void run() {
						reply.onReply(code, json);
					}
				});
			}
		}, false);
	}
}
