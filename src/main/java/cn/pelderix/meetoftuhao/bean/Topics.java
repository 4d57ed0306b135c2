/*
 * Read-only topic named in a post: a long id, text and picture, under underscored names unlike
 * Topic's camel-case ones.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A topic named in a post.
 */
public class Topics implements Serializable {

	private static final long serialVersionUID = 1L;

	private long topic_id;
	private String topic_context;
	private String topic_img;

	public long getTopic_id() { return topic_id; }
	public String getTopic_context() { return topic_context; }
	public String getTopic_img() { return topic_img; }
}
