/*
 * Draws text-message bubbles and builds their list summaries. The message's JSON extra can restyle
 * the bubble content. bindView first may mark an old outgoing message as read. handleSpannable
 * then parses the extra and sends each recognized key to a handler, and each handler edits the
 * same SpannableStringBuilder taken from the UIMessage. The parent bindView runs only after this,
 * so it shows the edited content. Because the builder belongs to the message, a later bind sees
 * earlier edits, which is why the insert steps first check whether the text is already present.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.ImageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class MyTextMessageItemProvider extends TextMessageItemProvider {
	private final static String TAG = MyTextMessageItemProvider.class
			.getSimpleName();

	/**
	 * Runs only when the message body is empty. It builds "gift" text for the direction, then
	 * appends an inline icon for the gift.
	 */
	private void handlePresentText(String presentSrc, UIMessage data, View v) {
		SpannableStringBuilder spannable = data.getTextMessageContent();

		if (TextUtils.isEmpty(spannable)) {
			if (data.getMessageDirection() == Message.MessageDirection.SEND) {
				spannable.append("你送给她一个");
			} else if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {
				spannable.append("他送给你一个");
			}
			float mTextSize = ((TextView) v).getTextSize();
			Bitmap bitmap = null;

			try {
				if (!TextUtils.isEmpty(presentSrc)) {
					Uri uri = Uri.parse(presentSrc);
					List<String> segments = uri.getPathSegments();
					// The drawable name is the last path segment, cut at its first dot:
					// ".../gifts/rose.png" gives "rose". A name with no dot makes substring throw,
					// which the catch below absorbs.
					String imgName = segments.get(segments.size() - 1);
					int index = imgName.indexOf(".");
					imgName = imgName.substring(0, index);

					bitmap = ImageUtils.getBitmapByDrawable(imgName, v
							.getContext());
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			// Fallbacks are tried in order: the named drawable, then a cached bitmap of the source
			// at 150x150, then the default gift drawable.
			if (bitmap == null) {
				bitmap = ImageUtils.getCacheBitmap(presentSrc, 150, 150);
			}

			if (bitmap == null) {
				try {
					bitmap = ImageUtils.getBitmapByDrawable("present_icon_def",
							v.getContext());
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			}

			if (bitmap != null) {

				Drawable drawablePhoto = new BitmapDrawable(bitmap);

				int img_max_w = (int) mTextSize;
				int img_max_h = (int) mTextSize;
				int img_w = drawablePhoto.getIntrinsicWidth();
				int img_h = drawablePhoto.getIntrinsicHeight();

				// 图片比字号小时按整数倍放大
				if (img_w < img_max_w && img_h < img_max_h) {
					// Integer division comes before the float multiply, so scaling uses whole
					// multiples. With a text size of 42 and a 20x15 image, scaleW and scaleH are
					// both 2. The else branch then gives a width of 40 and a height of 42.
					float scaleW = img_max_w / img_w * 1.00f;
					float scaleH = img_max_h / img_h * 1.00f;

					if (scaleW < scaleH) {
						img_h = (int) (scaleW * img_h);
						img_w = img_max_w;
					} else {
						img_w = (int) (scaleH * img_w);
						img_h = img_max_h;
					}

				}

				drawablePhoto.setBounds(0, 0, img_w, img_h);

				ImageSpan span = new ImageSpan(drawablePhoto,
						ImageSpan.ALIGN_BASELINE);
				// Three spaces are appended and the image replaces only the last of them, which
				// leaves a gap before the icon.
				spannable.append("   ");
				spannable.setSpan(span, spannable.length() - 1,
						spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private void handleSpannable(View v, TextMessage content, UIMessage data) {

		// An extra that is not JSON leaves the content unstyled.
		if (!Tool.isJson(content.getExtra())) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(content.getExtra());

			// Each key is handled on its own, so one message can have colored text, a call icon, a
			// talk icon and a gift icon together.
			if (!jsonObject.isNull("extratext")) {
				String vechatExtraTxt = jsonObject.optString("extratext");
				String textcolor = "#5b7993";// 默认的字体颜色
				if (!jsonObject.isNull("textcolor")) {

					textcolor = jsonObject.optString("textcolor");
					try {
						// This call only validates the color. On failure, textcolor falls back to
						// the default, so handleTextColor's parse cannot throw.
						Color.parseColor(textcolor);
					} catch (IllegalArgumentException e) {
						textcolor = "#5b7993";// 默认的字体颜色
					}
				}

				handleTextColor(vechatExtraTxt, textcolor, data);
			}

			if (!jsonObject.isNull("extracall")) {
				String extracallContent = jsonObject.optString("extracall");
				handleVideoCallText(extracallContent, data, v.getContext());
			}

			if (!jsonObject.isNull("extratalk")) {
				String extratalk = jsonObject.optString("extratalk");
				handleTalkCallText(extratalk, data, v.getContext());
			}

			if (!jsonObject.isNull("presentSrc")) {
				String presentSrc = jsonObject.optString("presentSrc");
				handlePresentText(presentSrc, data, v);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void handleTalkCallText(String extratalk, UIMessage data,
			Context context) {
		SpannableStringBuilder spannable = data
				.getTextMessageContent();

		// For a sent message the label goes at the end after a tab, and for a received message it
		// goes at the start before a tab. The contains check stops the label from being added
		// again on a re-bind.
		if (!(spannable.toString()).contains(extratalk)) {
			if (data.getMessageDirection() == Message.MessageDirection.SEND) {
				// 右边
				spannable.append("\t" + extratalk);

			} else {
				// 左边
				spannable.insert(0, extratalk + "\t");
			}

		}

		String contentstr = (spannable.toString());

		// The image replaces the label's own characters, found again through startsWith or
		// endsWith after any insertion. Both sides use the same drawable.
		if (contentstr.startsWith(extratalk)) {
			ImageSpan toLeftSpan = new ImageSpan(context,
					R.drawable.rc_voip_audio_left_cancel);

			spannable.setSpan(toLeftSpan, 0, extratalk.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (contentstr.endsWith(extratalk)) {
			ImageSpan toRightSpan = new ImageSpan(context,
					R.drawable.rc_voip_audio_left_cancel);

			spannable.setSpan(toRightSpan, contentstr.length()
					- extratalk.length(), contentstr.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	private void handleTextColor(String extraText, String textcolor,
			UIMessage data) {
		SpannableStringBuilder spannable = data.getTextMessageContent();
		String contentText = spannable.toString();

		if (contentText.contains(extraText)) {
			List<Integer> indexlist = new ArrayList<Integer>();

			// Pattern.quote makes extraText match literally. With "ab ab" and the text "ab",
			// matches start at 0 and 3, giving spans [0,2) and [3,5).
			Pattern p = Pattern.compile(Pattern.quote(extraText));
			Matcher m = p.matcher(contentText);
			while (m.find()) {
				indexlist.add(m.start());
			}

			if (indexlist.size() > 0) {
				for (int i = 0; i < indexlist.size(); i++) {
					spannable.setSpan(
							new ForegroundColorSpan(Color.parseColor(textcolor)),
							indexlist.get(i), indexlist.get(i)
									+ extraText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}
	}

	private void handleVideoCallText(String extracall, UIMessage data,
			Context context) {
		SpannableStringBuilder spannable = data
				.getTextMessageContent();

		// Unlike the talk handler, no tab is added, so the icon sits right against the text.
		if (!(spannable.toString()).contains(extracall)) {

			if (data.getMessageDirection() == Message.MessageDirection.SEND) {
				// 右边
				spannable.append(extracall);

			} else {
				// 左边
				spannable.insert(0, extracall);
			}

		}

		String contentstr = (spannable.toString());

		if (contentstr.startsWith(extracall)) {
			ImageSpan toLeftSpan = new ImageSpan(context,
					R.drawable.icon_video_call_left);

			spannable.setSpan(toLeftSpan, 0, extracall.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (contentstr.endsWith(extracall)) {
			ImageSpan toRightSpan = new ImageSpan(context,
					R.drawable.icon_video_call_right);

			spannable.setSpan(toRightSpan, contentstr.length()
					- extracall.length(), contentstr.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void bindView(View v, int position, TextMessage content,
			UIMessage data) {
		// 发出消息超过30s后将消息状态改为已读
    	boolean isReadReceiptConversationType = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
    	// Here the age counts from the message's own send time.
    	long sendmessageTime = System.currentTimeMillis() - data.getSentTime();
    	 
    	// The sender is compared against the app's stored user id, formatted as a string.
    	if (isReadReceiptConversationType
    			&& data.getSentStatus() == Message.SentStatus.SENT
    			&& TextUtils.equals(data.getSenderUserId(), MyApplication.getUserId_2()+"")
    			&& sendmessageTime > 30*1000) {
    		// 已读  
    			
    		data.setSentStatus(Message.SentStatus.READ);
    		 
    	}
     

		 
		// Runs before super.bindView so the parent shows the edited spannable.
		handleSpannable(v, content, data);

		super.bindView(v, position, content, data);

		TextView mContentView = (TextView) v;

		// Both directions set the same dark text color, which replaces any color the parent set.
		if (data.getMessageDirection() == Message.MessageDirection.SEND) {
			mContentView.setTextColor(Color.parseColor("#333333"));
		} else {
			mContentView.setTextColor(Color.parseColor("#333333"));
		}
	}

	@Override
	public Spannable getContentSummary(TextMessage data) {
		if (data == null) {
			return null;
		}

		String content = data.getContent();
		if (!TextUtils.isEmpty(content)) {
			// The summary is cut to the first 100 characters, and then emoji are converted.
			if (content.length() > 100) {
				content = content.substring(0, 100);
			}
			return new SpannableString(AndroidEmoji.ensure(content));
		}

		// An empty body with a presentSrc in the extra is summarized as a gift. Otherwise, or if
		// the extra fails to parse, the summary is null.
		String extraObj = data.getExtra();
		if (!TextUtils.isEmpty(extraObj)) {
			try {
				JSONObject jobject = new JSONObject(extraObj);
				if (!jobject.isNull("presentSrc")) {

					return new SpannableString("[礼物]");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

}
