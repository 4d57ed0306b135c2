package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A date (约会) with its sponsor, replies and comments.
 */
public class AppointmentMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long dateID;
	private User sponsor;
	private String createDateTime;
	private String dateTime;
	private int payType;
	private String dateType;
	private String content;
	private String theme;
	private int isLimit;
	private String address;
	private Integer isReply;
	private Integer dateStatus;
	private int hasVideo;
	private String dateImgURL;
	private int isByCar;
	private int dateAudit;
	private long themeID;
	private Long coin;
	private int browseNum;
	private int replyNum;
	private int commentNum;
	private List<DateTheme> themeList;
	private Ad ad;
	private Double needPay;
	private int isDelete;
	private Integer dateTypeID;
	private String videoPath;
	private String videoImgURL;
	private List<Comments> listComments;
	private List<Comments> hotComments;
	private ReplyData replyData;
	private Integer myReplyStatus;
	private Long myReplyId;
	private Long myReplyGiftId;
	private Double addressLongitude;
	private Double addressLatitude;
	private boolean hasNext;

	/** The date lists name the type id so. */
	public Integer getDateTypeId() { return dateTypeID; }

	public Long getDateID() { return dateID; }
	public User getSponsor() { return sponsor; }
	public String getCreateDateTime() { return createDateTime; }
	public String getDateTime() { return dateTime; }
	public int getPayType() { return payType; }
	public String getDateType() { return dateType; }
	public void setDateType(String dateType) { this.dateType = dateType; }
	public String getContent() { return content; }
	public String getTheme() { return theme; }
	public int getIsLimit() { return isLimit; }
	public String getAddress() { return address; }
	public Integer getIsReply() { return isReply; }
	public void setIsReply(Integer isReply) { this.isReply = isReply; }
	public Integer getDateStatus() { return dateStatus; }
	public int getHasVideo() { return hasVideo; }
	public String getDateImgURL() { return dateImgURL; }
	public int getIsByCar() { return isByCar; }
	public int getDateAudit() { return dateAudit; }
	public long getThemeID() { return themeID; }
	public Long getCoin() { return coin; }
	public int getBrowseNum() { return browseNum; }
	public int getReplyNum() { return replyNum; }
	public int getCommentNum() { return commentNum; }
	public List<DateTheme> getThemeList() { return themeList; }
	public void setThemeList(List<DateTheme> themeList) { this.themeList = themeList; }
	public Ad getAd() { return ad; }
	public void setAd(Ad ad) { this.ad = ad; }
	public Double getNeedPay() { return needPay; }
	public void setNeedPay(Double needPay) { this.needPay = needPay; }
	public int getIsDelete() { return isDelete; }
	public Integer getDateTypeID() { return dateTypeID; }
	public String getVideoPath() { return videoPath; }
	public String getVideoImgURL() { return videoImgURL; }
	public List<Comments> getListComments() { return listComments; }
	public List<Comments> getHotComments() { return hotComments; }
	public ReplyData getReplyData() { return replyData; }
	public Integer getMyReplyStatus() { return myReplyStatus; }
	public Long getMyReplyId() { return myReplyId; }
	public void setMyReplyId(Long myReplyId) { this.myReplyId = myReplyId; }
	public Long getMyReplyGiftId() { return myReplyGiftId; }
	public void setMyReplyGiftId(Long myReplyGiftId) { this.myReplyGiftId = myReplyGiftId; }
	public Double getAddressLongitude() { return addressLongitude; }
	public Double getAddressLatitude() { return addressLatitude; }
	public boolean isHasNext() { return hasNext; }
}
