/*
 * Shows anchors from the live server in a list with an empty view. The list is reloaded with the
 * current REQUEST_TYPE each time the fragment resumes. A tap hands the anchor JSON to call, which
 * the group-call screen also uses. call opens the plug-in's one-to-one video screen only for
 * members with the plug-in installed, and does nothing otherwise.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.model.LiveServer;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频大厅：在线主播列表（插件服务器 live/anchors，见 LiveServer），每次回到前台刷新；点主播发起视频通话。
 */
public class HallFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** 取列表的类型：1 在视频大厅里再点视频标签，2 从其他界面进入 */
	public static int REQUEST_TYPE = 2;

	/**
	 * Created in onCreateView; the reply in onResume fills it.
	 */
	private AnchorAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.yh_calling_hall, container, false);
		ListView lv = (ListView) root.findViewById(R.id.yh_calling_hall_lv);
		lv.setEmptyView(root.findViewById(R.id.yh_calling_hall_empty_tx));
		lv.setAdapter(adapter = new AnchorAdapter(getActivity()));
		lv.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		LiveServer.post("live/anchors", new LiveServer.Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				JSONObject result = code == LiveServer.OK ? json.optJSONObject("result") : null;
				// The reply arrives later on the main thread; isAdded skips it once the fragment
				// is detached, and a failed request keeps the old list.
				if (result != null && isAdded()) {
					adapter.setList(result.optJSONArray("list"));
				}
			}
		}, "user_id", "" + MyApplication.getUserId_2(), "type", "" + REQUEST_TYPE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		call(getActivity(), adapter.getItem(position));
	}

	/** 向主播发起视频通话：与私聊里相同，仅会员且已装插件时由插件打开视频界面 */
	public static void call(Context context, JSONObject anchor) {
		// Both checks must pass; otherwise the tap does nothing and shows nothing.
		if (MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled()) {
			// The anchor's user_id is handed to the host and setDisable runs before the video
			// screen is opened.
			HostCommUtils.getInstance().setLastCallingUserId(anchor.optString("user_id"));
			HostCommUtils.getInstance().setDisable();
			// A missing channel becomes an empty string through optString; the whole anchor object
			// is passed along as well.
			BaseManager.getInstance().jump2OneToOneVideoActivity(context, anchor.optString("channel"), anchor);
		}
	}

	/** 主播列表：头像和昵称 */
	public static class AnchorAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Starts empty, so getCount works before any list arrives.
		 */
		private JSONArray list = new JSONArray();

		public AnchorAdapter(Context context) {
			this.context = context;
		}

		public void setList(JSONArray list) {
			// A null list, such as a reply without list, empties the adapter in place of failing
			// in getCount.
			this.list = list == null ? new JSONArray() : list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return list.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.yh_calling_anchor_item, parent, false);
			}
			// Cells are recycled, so the head and name are set on every call and a reused cell
			// shows its new anchor.
			JSONObject anchor = getItem(position);
			((SimpleDraweeView) view.findViewById(R.id.yh_calling_anchor_head_img))
					.setImageURI(Uri.parse(Tool.checkUrl(anchor.optString("head_url"))));
			((TextView) view.findViewById(R.id.yh_calling_anchor_name_tx)).setText(anchor.optString("nickname"));
			return view;
		}
	}
}
