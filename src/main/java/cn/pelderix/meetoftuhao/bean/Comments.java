package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A comment on a date; replyUser_id is -1 for a top-level comment.
 */
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;

	private User commentPeople;
	private String content;
	private String replyUserName;
	private Long replyUser_id;
	private Long commentID;
	private Integer floor;
	private String time;
	private int isZan;
	private int zanNum;

	public Comments() {
	}

	public Comments(User commentPeople, String content, String replyUserName, Long replyUser_id, long commentID, int floor) {
		this.commentPeople = commentPeople;
		this.content = content;
		this.replyUserName = replyUserName;
		this.replyUser_id = replyUser_id;
		this.commentID = commentID;
		this.floor = floor;
	}

	public User getCommentPeople() { return commentPeople; }
	public void setCommentPeople(User commentPeople) { this.commentPeople = commentPeople; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getReplyUserName() { return replyUserName; }
	public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
	public Long getReplyUser_id() { return replyUser_id; }
	public void setReplyUser_id(Long replyUser_id) { this.replyUser_id = replyUser_id; }
	public Long getCommentID() { return commentID; }
	public void setCommentID(Long commentID) { this.commentID = commentID; }
	public Integer getFloor() { return floor; }
	public void setFloor(Integer floor) { this.floor = floor; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public int getIsZan() { return isZan; }
	public void setIsZan(int isZan) { this.isZan = isZan; }
	public int getZanNum() { return zanNum; }
	public void setZanNum(int zanNum) { this.zanNum = zanNum; }
}
