/*
 * Extends the Rong IM MessageListAdapter without changes, passing the context straight through.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 私聊会话的消息列表适配器（IConversationFragment.onResolveAdapter），消息由注册的 provider 绘制。
 */
public class IMessageListAdapter extends MessageListAdapter {

	public IMessageListAdapter(Context context) {
		super(context);
	}
}
