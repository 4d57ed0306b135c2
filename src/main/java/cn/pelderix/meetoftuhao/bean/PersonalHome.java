package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's home page: the user, last date, last post, pictures, gifts and relation.
 */
public class PersonalHome implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;
	private Integer dateNoAll;
	private AppointmentMessage lastDate;
	private Dynamic dynamic;
	private List<Pic> pics;
	private String[] giftImg;
	private int giftNo;
	private int headimg_audit;
	private int personaldata_audit;
	private Integer isBlack;
	private Integer isFollow;
	private Long dateReplyId;
	private long dateId;
	private Double agreePay;
	private DateTheme theme;

	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }
	public Integer getDateNoAll() { return dateNoAll; }
	public AppointmentMessage getLastDate() { return lastDate; }
	public Dynamic getDynamic() { return dynamic; }
	public List<Pic> getPics() { return pics; }
	public void setPics(List<Pic> pics) { this.pics = pics; }
	public String[] getGiftImg() { return giftImg; }
	public void setGiftImg(String[] giftImg) { this.giftImg = giftImg; }
	public int getGiftNo() { return giftNo; }
	public void setGiftNo(int giftNo) { this.giftNo = giftNo; }
	public int getHeadimg_audit() { return headimg_audit; }
	public void setHeadimg_audit(int headimg_audit) { this.headimg_audit = headimg_audit; }
	public void setPersonaldata_audit(int personaldata_audit) { this.personaldata_audit = personaldata_audit; }
	public Integer getIsBlack() { return isBlack; }
	public void setIsBlack(Integer isBlack) { this.isBlack = isBlack; }
	public Integer getIsFollow() { return isFollow; }
	public void setIsFollow(Integer isFollow) { this.isFollow = isFollow; }
	public Long getDateReplyId() { return dateReplyId; }
	public void setDateReplyId(Long dateReplyId) { this.dateReplyId = dateReplyId; }
	public long getDateId() { return dateId; }
	public void setDateId(long dateId) { this.dateId = dateId; }
	public Double getAgreePay() { return agreePay; }
	public void setAgreePay(Double agreePay) { this.agreePay = agreePay; }
	public DateTheme getTheme() { return theme; }
}
