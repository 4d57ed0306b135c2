package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;

import frame.util.PrefUtil;

/**
 * A tappable part of a post's text, drawn in its colour without underline: a topic opens that
 * topic's posts; the replaced @ text (no topic) opens the date the post links to. clickTime is
 * when a span was last tapped, so that the text's own click can ignore the same tap.
 */
public class DynamicContentClickSpan extends ClickableSpan {

	public static long clickTime;

	private final Context context;
	private final Dynamic dynamic;
	private final int color;
	private final Topics topic;

	public DynamicContentClickSpan(Context context, Dynamic dynamic, int color, Topics topic) {
		this.context = context;
		this.dynamic = dynamic;
		this.color = color;
		this.topic = topic;
	}

	@Override
	public void onClick(View widget) {
		clickTime = System.currentTimeMillis();
		if (topic != null) {
			// DynamicTopicActivity reads the topic from these preferences.
			PrefUtil.putLong("newhome_topicsId", topic.getTopic_id());
			PrefUtil.putString("newhome_topic_content", topic.getTopic_context());
			context.startActivity(new Intent(context, DynamicTopicActivity.class));
		} else if (dynamic.getTag_id() != null && dynamic.getTag_id() > 0) {
			PrefUtil.putLong("appointmentID", dynamic.getTag_id());
			PrefUtil.putString("pageTag", "dynamic");
			context.startActivity(new Intent(context, DetailTestActivitiy.class));
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
