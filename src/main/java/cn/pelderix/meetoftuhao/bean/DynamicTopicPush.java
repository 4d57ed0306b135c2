package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A topic pushed into a post list.
 */
public class DynamicTopicPush implements Serializable {

	private static final long serialVersionUID = 1L;

	private long topic_id;
	private String topic_content;
	private String topic_description;
	private String background_img;
	private String button_content;
	private String button_color;

	public long getTopic_id() { return topic_id; }
	public String getTopic_content() { return topic_content; }
	public String getTopic_description() { return topic_description; }
	public String getBackground_img() { return background_img; }
	public String getButton_content() { return button_content; }
	public String getButton_color() { return button_color; }
}
