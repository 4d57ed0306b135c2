package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A row under a post: a comment (type "1"), a long-text section ("2") or the end of those sections ("3").
 */
public class DynamicComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long commentId;
	private String userId;
	private String name;
	private String type;
	private String content;
	private String createTime;
	private LongContentSection longSection;
	private String backUserId;
	private String backUserName;
	private String headUrl;

	public Long getCommentId() { return commentId; }
	public void setCommentId(Long commentId) { this.commentId = commentId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public LongContentSection getLongSection() { return longSection; }
	public void setLongSection(LongContentSection longSection) { this.longSection = longSection; }
	public void setBackUserId(String backUserId) { this.backUserId = backUserId; }
	public String getBackUserName() { return backUserName; }
	public void setBackUserName(String backUserName) { this.backUserName = backUserName; }
	public String getHeadUrl() { return headUrl; }
	public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
}
