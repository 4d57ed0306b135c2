/*
 * Read-only feed-head topic: a long id, its text and its picture, with camel-case field names
 * unlike the underscored Topics.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A topic of the feed's head.
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	private long topicID;
	private String topicContent;
	private String topicImg;

	public long getTopicID() { return topicID; }
	public String getTopicContent() { return topicContent; }
	public String getTopicImg() { return topicImg; }
}
