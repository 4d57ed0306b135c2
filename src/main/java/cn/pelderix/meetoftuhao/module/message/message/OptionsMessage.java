/*
 * Defines a custom chat message that carries a list of option strings between clients. Over the
 * network the list travels as UTF-8 JSON of the form {"options":[...]}: encode writes it and the
 * byte[] constructor reads it back. Within the app the list is handed over as a Parcel through
 * writeToParcel, CREATOR and the Parcel constructor, which write and read a single string list in
 * the same order. The no-argument constructor fills in three preset options.
 */
package cn.pelderix.meetoftuhao.module.message.message;

import android.os.Parcel;

import frame.util.LogUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@MessageTag(value = "YH:OptionsMessage", flag = 3)
public class OptionsMessage extends MessageContent {

	/**
	 * The byte[] constructor appends to this list, so a decoded message holds only the options
	 * found in the JSON.
	 */
	private List<String> options = new ArrayList<String>();// 选项

	public OptionsMessage() { 
		options.add("我想根据年龄和职业匹配理想中的另一半");
		options.add("我想根据地域选择合适的另一半");
		options.add("我想让红娘帮我看看"); 
	}
	 
	/**
	 * Replaces the list with the one read from the parcel, so the result matches what
	 * writeToParcel wrote.
	 */
	public OptionsMessage(Parcel in) {

		List<String> aaaList = new ArrayList<>();

		in.readStringList(aaaList);

		this.options = aaaList;
	}

	public static final Creator<OptionsMessage> CREATOR = new Creator<OptionsMessage>() {

		@Override
		public OptionsMessage createFromParcel(Parcel source) {

			return new OptionsMessage(source);

		}

		@Override
		public OptionsMessage[] newArray(int size) {

			return new OptionsMessage[size];
		}
	};

	/**
	 * 从json串中解析出自定义的消息内容
	 */
	public OptionsMessage(byte[] data) {
		// If the "options" key is missing, optJSONArray returns null and the length call throws.
		// The catch logs this and leaves the message with an empty list.
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
			JSONObject jsonObject = new JSONObject(jsonStr);

			JSONArray jsonArray = jsonObject.optJSONArray("options");
			for (int i = 0; i < jsonArray.length(); i++) {
				String option = jsonArray.optString(i);

				options.add(option);
			}

		} catch (Exception e) {
			LogUtils.log("Exception", e.getMessage());
		}
	}

	/**
	 * 重写构建方法，将自定义的消息内容以json串的形式返回
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();

			Iterator<String> iterator = options.iterator();
			while (iterator.hasNext()) {
				String option = iterator.next();
				jsonArray.put(option);
			}

			jsonObj.put("options", jsonArray);

			return jsonObj.toString().getBytes("UTF-8");
		} catch (Exception e) {
			LogUtils.log("Exception", e.getMessage());
		}
		// Reached only when building or encoding the JSON throws.
		return null;
	}

	public List<String> getOptions() {
		return options;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(options);
	}
}
