package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post (动态) of the feed.
 */
public class Dynamic implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long dynamicId;
	private User user;
	private Integer dynamicType;
	private String content;
	private String content_replace;
	private String createTime;
	private String img;
	private String img2;
	private int imgW;
	private int imgH;
	private int img2W;
	private int img2H;
	private int imgListSize;
	private String video;
	private int viewNo;
	private int commentNo;
	private boolean isZan;
	private int zanNo;
	private ArrayList<User> zanlList;
	private ArrayList<DynamicComment> comments = new ArrayList<DynamicComment>();
	private boolean hasNext;
	private Long last_id;
	private Long linkedId;
	private Integer linkedType;
	private List<Topics> toppic;
	private List<LongContentSection> longContents;
	private List<MultiPictureBean> imgFileList;
	private Long tag_id;
	private int dynamicAudit;
	private DynamicTopicPush topicPush;
	private int num;

	/** Whether the row's video plays (set by the list). */
	public boolean playVideo;

	public Long getDynamicId() { return dynamicId; }
	public void setDynamicId(Long dynamicId) { this.dynamicId = dynamicId; }
	public User getUser() { return user; }
	public Integer getDynamicType() { return dynamicType; }
	public String getContent() { return content; }
	public String getContent_replace() { return content_replace; }
	public String getCreateTime() { return createTime; }
	public String getImg() { return img; }
	public String getImg2() { return img2; }
	public int getImgW() { return imgW; }
	public int getImgH() { return imgH; }
	public int getImg2W() { return img2W; }
	public int getImg2H() { return img2H; }
	public int getImgListSize() { return imgListSize; }
	public String getVideo() { return video; }
	public int getViewNo() { return viewNo; }
	public void setViewNo(int viewNo) { this.viewNo = viewNo; }
	public int getCommentNo() { return commentNo; }
	public void setCommentNo(int commentNo) { this.commentNo = commentNo; }
	public boolean getIsZan() { return isZan; }
	public void setIsZan(boolean isZan) { this.isZan = isZan; }
	public int getZanNo() { return zanNo; }
	public void setZanNo(int zanNo) { this.zanNo = zanNo; }
	public ArrayList<User> getZanlList() { return zanlList; }
	public void setZanlList(ArrayList<User> zanlList) { this.zanlList = zanlList; }
	public ArrayList<DynamicComment> getComments() { return comments; }
	public void setComments(ArrayList<DynamicComment> comments) { this.comments = comments; }
	public boolean getHasNext() { return hasNext; }
	public void setHasNext(boolean hasNext) { this.hasNext = hasNext; }
	public Long getLast_id() { return last_id; }
	public void setLast_id(Long last_id) { this.last_id = last_id; }
	public Long getLinkedId() { return linkedId; }
	public Integer getLinkedType() { return linkedType; }
	public List<Topics> getToppic() { return toppic; }
	public List<LongContentSection> getLongContents() { return longContents; }
	public List<MultiPictureBean> getImgFileList() { return imgFileList; }
	public void setImgFileList(List<MultiPictureBean> imgFileList) { this.imgFileList = imgFileList; }
	public Long getTag_id() { return tag_id; }
	public int getDynamicAudit() { return dynamicAudit; }
	public DynamicTopicPush getTopicPush() { return topicPush; }
	public void setNum(int num) { this.num = num; }
}
