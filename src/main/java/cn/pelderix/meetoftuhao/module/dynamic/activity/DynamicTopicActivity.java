/*
 * Resolves a topic from the extras or the stored prefs, shows its title, and hosts TopicFragment
 * for that topic's posts. Extras are written to the prefs before anything is read, so both entry
 * paths then read the same values. The publish button sends a logged-out user to login and
 * otherwise opens PublishDynamicActivity with the topic text.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicMyselfFragment;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.ApiRequest;
import frame.util.PrefUtil;

/**
 * A topic's posts, with "参与话题" to publish into it. The topic comes from the prefs
 * newhome_topicsId and newhome_topic_content, or from the extras topicsId and topic_content,
 * which are then stored in those prefs (DynamicAdapter reads the topic there).
 */
public class DynamicTopicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("topicsId")) {
			// getLongExtra falls back to 0 when topicsId is not stored as a long.
			PrefUtil.putLong("newhome_topicsId", intent.getLongExtra("topicsId", 0));
			PrefUtil.putString("newhome_topic_content", intent.getStringExtra("topic_content"));
		}
		// Read after the optional write, so a new extra replaces any older stored topic; the value
		// is also captured for the publish click.
		final String topic = PrefUtil.getString("newhome_topic_content");
		setContentView(R.layout.yh_dynamic_topic);
		((TextView) findViewById(R.id.dynamic_topic_title_tx)).setText(topic);
		findViewById(R.id.dynamic_topic_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.dynamic_topic_publish_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.user == null) {
					// Login is asked to come back to this activity, with goBackOnlyFinish set to
					// true.
					Jump.jumpForLoginToBack(getThis(), DynamicTopicActivity.class, "goBackOnlyFinish", true);
					return;
				}
				// The topic text is passed along as topic_content.
				jump(PublishDynamicActivity.class, "PublishDynamic", "DynamicTopic", "topic_content", topic);
			}
		});
		// The fragment gets the stored id, which is the extra's value whenever an extra was given.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.dynamic_topic_content_fl, new TopicFragment(PrefUtil.getLong("newhome_topicsId"))).commit();
	}

	/** The topic's posts (topicDynamic) in the rows of DynamicMyselfFragment. */
	@SuppressLint("ValidFragment")
	public static class TopicFragment extends DynamicMyselfFragment {

		private long topicId;

		/**
		 * The empty constructor lets the system recreate the fragment, and topicId is then 0.
		 */
		public TopicFragment() {
		}

		TopicFragment(long topicId) {
			this.topicId = topicId;
		}

		@Override
		public ApiRequest getHttpRequestBean(String pageFlag) {
			// Overrides the request so that each page the list loads is a topicDynamic page for
			// topicId.
			return YhHttpInterface.topicDynamic(pageFlag, topicId);
		}
	}
}
