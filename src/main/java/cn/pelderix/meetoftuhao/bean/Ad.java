package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A banner ad (and the feed notice): type picks what a tap opens, tag/tag2/tag3 its target.
 */
public class Ad implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String tag;
	private String tag2;
	private int tag3;
	private String img_url;
	private int isVipShow;
	private Long afterDateId;
	private String appName;
	private String appDescription;
	private String content;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public String getTag2() { return tag2; }
	public void setTag2(String tag2) { this.tag2 = tag2; }
	public int getTag3() { return tag3; }
	public void setTag3(int tag3) { this.tag3 = tag3; }
	public String getImg_url() { return img_url; }
	public void setImg_url(String img_url) { this.img_url = img_url; }
	public int getIsVipShow() { return isVipShow; }
	public void setIsVipShow(int isVipShow) { this.isVipShow = isVipShow; }
	public Long getAfterDateId() { return afterDateId; }
	public String getAppName() { return appName; }
	public String getAppDescription() { return appDescription; }
	public String getContent() { return content; }
}
