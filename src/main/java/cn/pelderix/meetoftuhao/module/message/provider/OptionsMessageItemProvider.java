/*
 * Draws OptionsMessage as a bubble with three tappable option lines and handles taps on them.
 * newView caches the bubble and the three text views in a holder. bindView fills that holder,
 * records the conversation target and sets this provider as the click handler, wrapped in
 * NoDoubleClickListener. onClick inserts a local text reply into the private conversation for the
 * option tapped. Each reply is inserted only once overall, because a preference flag is cleared
 * after the first insert.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;

import frame.listener.NoDoubleClickListener;
import frame.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

@ProviderTag(messageContent = OptionsMessage.class)
public class OptionsMessageItemProvider extends IContainerItemProvider.MessageProvider<OptionsMessage> implements View.OnClickListener {

	/**
	 * This is shared by all rows. onClick uses the target of the row most recently bound, not that
	 * of the row that was clicked.
	 */
	private String targetId;
	
	class ViewHolder {
		private LinearLayout back;
		private TextView text1,text2,text3; 
	}

	@Override
	public void bindView(View v, int position, OptionsMessage content, UIMessage data) {
		targetId = data.getTargetId();
		
		final ViewHolder holder = (ViewHolder) v.getTag();

		// The bubble background follows the message direction: outgoing messages get the right
		// bubble and incoming ones the left.
		if (data.getMessageDirection() == Message.MessageDirection.SEND) {

			holder.back.setBackgroundResource(R.drawable.rc_ic_bubble_right);

		} else {

			holder.back.setBackgroundResource(R.drawable.rc_ic_bubble_left);

		}

		List<String> options = content.getOptions();
		// Only the first three options are shown. A list that is null or too short leaves the
		// missing lines empty.
		holder.text1.setText(optionAt(options, 0));
		holder.text2.setText(optionAt(options, 1));
		holder.text3.setText(optionAt(options, 2));
		holder.text1.setOnClickListener(new NoDoubleClickListener(OptionsMessageItemProvider.this));
		holder.text2.setOnClickListener(new NoDoubleClickListener(OptionsMessageItemProvider.this));
		holder.text3.setOnClickListener(new NoDoubleClickListener(OptionsMessageItemProvider.this));

	}

	/**
	 * Returns "" instead of throwing when the index is out of range.
	 */
	private static String optionAt(List<String> options, int index) {
		if (options == null || index < 0 || index >= options.size()) {
			return "";
		}
		return options.get(index);
	}

	@Override
	public Spannable getContentSummary(OptionsMessage data) {
		// The summary is the same fixed label whatever options the message holds.
		return new SpannableString("[选择类型]");
	}

	@Override
	public void onItemClick(View view, int position, OptionsMessage content, UIMessage message) {

	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.rc_options_message, null);
		ViewHolder holder = new ViewHolder();

		holder.back = (LinearLayout) view.findViewById(R.id.back);
		holder.text1 = (TextView) view.findViewById(R.id.text1);
		holder.text2 = (TextView) view.findViewById(R.id.text2);
		holder.text3 = (TextView) view.findViewById(R.id.text3);

		view.setTag(holder);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Each case checks its own preference flag, which defaults to true. After inserting, it
		// sets the flag to false. The flags are global, so after one tap on an option no
		// conversation gets that reply again.
		switch (view.getId()) {
		case R.id.text1:
			
			if(PrefUtil.getBoolean("jobInquiry", true)){
				TextMessage msg = new TextMessage("您好，请问您能对年龄和职业的要求是什么呢？");
				// targetId is passed as both the conversation and the sender, so the inserted
				// reply shows as coming from the other side.
				RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, msg);
				PrefUtil.putBoolean("jobInquiry", false);
			}

			break;
		case R.id.text2:
			
			if(PrefUtil.getBoolean("areaInquiry", true)){
				TextMessage msg2 = new TextMessage("您好请问您对地域的要求是什么呢？");
				RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, msg2);
				
				PrefUtil.putBoolean("areaInquiry", false);
			}

			break;
		case R.id.text3:
			
			if(PrefUtil.getBoolean("helpInquiry", true)){
				TextMessage msg3 = new TextMessage("您好，我是红娘小红，您想获得什么样的帮助？");
				RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, msg3);
				
				PrefUtil.putBoolean("helpInquiry", false);
			}

			break;

		default:
			break;
		}

	}
}
