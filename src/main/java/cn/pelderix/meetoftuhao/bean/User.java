/*
 * A serializable, mutable data holder for one user. It stores profile details, balances, level and
 * wealth counters, social counts, video data and VIP settings. Most methods are plain getter and
 * setter pairs, and nothing is computed across fields. The exceptions are toContrastString, which
 * joins a subset of profile fields into one string, and a static accessor for the serialization
 * version. The public fields isCheck and equipment can also be read and written directly, without
 * the accessors.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Java serialization writes every non-transient field. So the List in iconsList and the Goods
 * values in equipment must themselves be serializable at write time, or writeObject throws
 * NotSerializableException.
 */
public class User implements Serializable {
	/**
	 * Fixed at 1L. Changing it makes streams written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Most fields are boxed types left at null until set. Callers that unbox them, for example
	 * assigning getUserId() to a long, throw NullPointerException on an unset user.
	 */
	private Long userId;
	private String token;
	private String name;
	private String headUrl;

	private Integer age;
	private Double coin;
	private Double distance;
	
	/**
	 * Starts at 2 rather than null, so a freshly built User reports 2 from getSex until setSex is
	 * called.
	 */
	private Integer sex = 2;
	private String province;
	private String city;
	private Double weight;
	private Double height;
	private String signature;
	private Integer onlineType;
	private  boolean videoplay;
	private Integer temperament;
	private String birthday;
	private String job;
	private String hobby;
	private String dateAddress; 
	private Integer credit;//信用总分
	/**
	 * These two start as non-null strings, unlike province and city, but their setters still
	 * accept null.
	 */
	private String locProvince="";
	private String locCity="";
	private String rcToken;
	private Long levelEx;//经验值
	private Long levelNextEx;//下一级的经验值
	private Integer sayHelloStep; //打招呼的步骤
	private Double pendingCoin; //待入账金币
	private String mobileNumber;
	private List<String> iconsList;
	private String headUrl2;
	private String onlineTime;
	private Long glamour; //魅力
	private Long addGlamour; //魅力增减量
	private Long worth; //总财富
	private Long addWorth; //财富增减量
	private Long worthDefault; //一级财富白值
	private Long worthPackage; //物品加成财富
	private Long worthEquip; //装备加成财富
	private Integer worthLevel;//财富等级、用来显示头像框
	private Integer fansNo;//粉丝数
	private Integer followsNo;//关注数
	private Integer emotionalState;//情感状态
	
	/**
	 * The field name starts with a capital letter, which is why setAmReleaseLimit can assign it
	 * without this: the parameter differs only in case.
	 */
	private Integer AmReleaseLimit;//每日视频、头像等发布限制
	
	private Integer praiseScore; //被送礼获得的被赞数
	private Double fcoin;  //收益金币
	/**
	 * Primitive, so an unset video id reads as 0 and cannot be told apart from an explicit 0.
	 */
	private long  video_id;//视频id
	private String videoImgUrl;//上传视频用到的缩略图地址
	private String video_url;
	private String videoimg_url;
	private String blur_videoimg_url;
	/**
	 * Primitive char with no initializer, so it reads as the NUL character until setVideo_need_pay
	 * is called.
	 */
	private char video_need_pay;
	private boolean is_follow;
	/**
	 * These status ints are not checked. The setters accept any value, not just the 0 and 1 the
	 * comments describe.
	 */
	private int contact_status;// 对方是否与自己有联系记录，0表示没有，1表示有
	private int hello_status;// 对方是否被自己打招呼，0表示没有，1表示有
	/**
	 * Public and without accessors, so callers set and read the selection flag directly. It
	 * defaults to false.
	 */
	public boolean isCheck;//是否被选中
	private String invitationCode;
	private int followStatus;//0是未关注，1是已关注
	/**
	 * Starts at 0.0 so arithmetic on a new user does not unbox null, but setCopper_coin(null) can
	 * still put null here.
	 */
	private Double copper_coin = 0.0;// 铜钱
	/**
	 * Public and created eagerly, so every new User has an empty map. ConcurrentHashMap rejects
	 * null keys and values with NullPointerException.
	 */
	public ConcurrentHashMap<Integer, Goods> equipment = new ConcurrentHashMap<Integer, Goods>();
	private String headUrlSrc;
	private String operateTime;
	private Long date_id;
	private int acceptType;// 是否接受语音或视频，0 不接受，1 接受
	private String district;
	
	/**
	 * Defaults to 1, while vipLevel defaults to 0 and vip_endtime to null.
	 */
	private int vip_call_type = 1;//通话类型，默认1
	private String vip_endtime;//充值vip时间
	/**
	 * Stored as a primitive int but exposed through Integer accessors. See getVipLevel and
	 * setVipLevel for what that means on null.
	 */
	private int vipLevel;//段位
	
	/**
	 * Leaves every field at its declared default: sex 2, copper_coin 0.0, vip_call_type 1,
	 * locProvince and locCity empty, and equipment an empty map. Boxed fields are null, primitives
	 * 0 and booleans false.
	 */
	public User(){
		
	}

	public char getVideo_need_pay() {
		return video_need_pay;
	}

	public boolean is_follow() {
		return is_follow;
	}

	public void setIs_follow(boolean is_follow) {
		this.is_follow = is_follow;
	}

	public void setVideo_need_pay(char video_need_pay) {
		this.video_need_pay = video_need_pay;
	}

	public String getBlur_videoimg_url() {
		return blur_videoimg_url;
	}

	public void setBlur_videoimg_url(String blur_videoimg_url) {
		this.blur_videoimg_url = blur_videoimg_url;
	}

	public boolean isVideoplay() {
		return videoplay;
	}

	public void setVideoplay(boolean videoplay) {
		this.videoplay = videoplay;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public void setSayHelloStep(Integer sayHelloStep) {
		this.sayHelloStep = sayHelloStep;
	}

	public Integer getSayHelloStep() {
		return sayHelloStep;
	}

	public Long getLevelEx() {
		return levelEx;
	}

	public void setLevelEx(Long levelEx) {
		this.levelEx = levelEx;
	}

	public Long getLevelNextEx() {
		return levelNextEx;
	}

	public void setLevelNextEx(Long levelNextEx) {
		this.levelNextEx = levelNextEx;
	}

	public List<String> getIconsList() {
		return iconsList;
	}

	/**
	 * Keeps the caller's list reference without copying. Later changes the caller makes to that
	 * list show up through getIconsList, and the reverse.
	 */
	public void setIconsList(List<String> iconsList) {
		this.iconsList = iconsList;
	}

	public String getHeadUrl2() {
		return headUrl2;
	}

	public void setHeadUrl2(String headUrl2) {
		this.headUrl2 = headUrl2;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocProvince() {
		return locProvince;
	}

	public void setLocProvince(String locProvince) {
		this.locProvince = locProvince;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public String getRcToken() {
		return rcToken;
	}

	public void setRcToken(String rcToken) {
		this.rcToken = rcToken;
	}

	public Integer getTemperament() {
		return temperament;
	}

	public void setTemperament(Integer temperament) {
		this.temperament = temperament;
	}

	public String getDateAddress() {
		return dateAddress;
	}

	public void setDateAddress(String dateAddress) {
		this.dateAddress = dateAddress;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	/**
	 * Returns the boxed value as stored, possibly null. No rounding or conversion is applied to
	 * the coin amount.
	 */
	public Double getCoin() {
		return coin;
	}

	public void setCoin(Double coin) {
		this.coin = coin;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}
	
	public Double getPendingCoin() {
		return pendingCoin;
	}

	public void setPendingCoin(Double pendingCoin) {
		this.pendingCoin = pendingCoin;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public Double getFcoin() {
		return fcoin;
	}

	public void setFcoin(Double fcoin) {
		this.fcoin = fcoin;
	}

	public Integer getOnlineType() {
		return onlineType;
	}

	public void setOnlineType(Integer onlineType) {
		this.onlineType = onlineType;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public long getVideo_id() {
		return video_id;
	}

	public void setVideo_id(long video_id) {
		this.video_id = video_id;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideoimg_url() {
		return videoimg_url;
	}

	public void setVideoimg_url(String videoimg_url) {
		this.videoimg_url = videoimg_url;
	}

	/**
	 * Returns 0 for a user whose contact status was never set, because the field is a primitive
	 * int.
	 */
	public int getContact_status() {
		return contact_status;
	}

	public void setContact_status(int contact_status) {
		this.contact_status = contact_status;
	}

	public int getHello_status() {
		return hello_status;
	}

	public void setHello_status(int hello_status) {
		this.hello_status = hello_status;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}


	public Integer getPraiseScore() {
		return praiseScore;
	}

	public void setPraiseScore(Integer praiseScore) {
		this.praiseScore = praiseScore;
	}

	/**
	 * Like contact_status, this defaults to 0 and setFollowStatus does no range check.
	 */
	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public Double getCopper_coin() {
		return copper_coin;
	}

	public void setCopper_coin(Double copper_coin) {
		this.copper_coin = copper_coin;
	}
	
	/**
	 * Returns the live map, not a copy. Puts and removes through the result change this user's
	 * equipment, and concurrent access is handled by ConcurrentHashMap itself.
	 */
	public ConcurrentHashMap<Integer, Goods> getEquipment() {
		return equipment;
	}

	/**
	 * Replaces the map reference outright. Callers holding the old map from getEquipment keep
	 * seeing the old contents, and passing null makes later getEquipment calls return null.
	 */
	public void setEquipment(ConcurrentHashMap<Integer, Goods> equipment) {
		this.equipment = equipment;
	}

	public String getHeadUrlSrc() {
		return headUrlSrc;
	}

	public void setHeadUrlSrc(String headUrlSrc) {
		this.headUrlSrc = headUrlSrc;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public Long getDate_id() {
		return date_id;
	}

	public void setDate_id(Long date_id) {
		this.date_id = date_id;
	}

	public Long getGlamour() {
		return glamour;
	}

	public void setGlamour(Long glamour) {
		this.glamour = glamour;
	}

	public Long getAddGlamour() {
		return addGlamour;
	}

	public void setAddGlamour(Long addGlamour) {
		this.addGlamour = addGlamour;
	}

	public Long getWorth() {
		return worth;
	}

	public void setWorth(Long worth) {
		this.worth = worth;
	}

	public Long getAddWorth() {
		return addWorth;
	}

	public void setAddWorth(Long addWorth) {
		this.addWorth = addWorth;
	}

	public Long getWorthDefault() {
		return worthDefault;
	}

	public void setWorthDefault(Long worthDefault) {
		this.worthDefault = worthDefault;
	}

	public Long getWorthPackage() {
		return worthPackage;
	}

	public void setWorthPackage(Long worthPackage) {
		this.worthPackage = worthPackage;
	}

	public Long getWorthEquip() {
		return worthEquip;
	}

	public void setWorthEquip(Long worthEquip) {
		this.worthEquip = worthEquip;
	}

	public Integer getWorthLevel() {
		return worthLevel;
	}

	public void setWorthLevel(Integer worthLevel) {
		this.worthLevel = worthLevel;
	}

	public int getAcceptType() {
		return acceptType;
	}

	public void setAcceptType(int acceptType) {
		this.acceptType = acceptType;
	}

	/**
	 * Builds a string from ten profile fields plus emotionalState. Identity, balances and counters
	 * are left out, so comparing two results detects changes only in these fields. Null fields
	 * print as "null". emotionalState is appended straight after dateAddress with no label, so
	 * dateAddress "Park" and emotionalState 1 give "dateAddress=Park1]".
	 */
	public String toContrastString() {
		return "User [name=" + name + ", birthday=" + birthday + ", signature=" + signature
				+ ", temperament=" + temperament + ", height=" + height
				+ ", weight=" + weight + ", job=" + job + ", province="
				+ province + ", city=" + city + ", hobby=" + hobby
				+ ", dateAddress=" + dateAddress + emotionalState + "]";
	}

	
	/**
	 * 获取serialVersionUID字段值
	 * @return  long 
	 */
	public static long getSerialversionuid() {
		// Returns the constant 1L, the same value the serialization runtime compares against.
		return serialVersionUID;
	}

	/**
	 * Returns null until a limit is set. There is no default limit.
	 */
	public Integer getAmReleaseLimit() {
		return AmReleaseLimit;
	}

	public void setAmReleaseLimit(Integer amReleaseLimit) {
		AmReleaseLimit = amReleaseLimit;
	}

	public Integer getFansNo() {
		return fansNo;
	}

	public void setFansNo(Integer fansNo) {
		this.fansNo = fansNo;
	}

	public Integer getFollowsNo() {
		return followsNo;
	}

	public void setFollowsNo(Integer followsNo) {
		this.followsNo = followsNo;
	}

	public Integer getEmotionalState() {
		return emotionalState;
	}

	public void setEmotionalState(Integer emotionalState) {
		this.emotionalState = emotionalState;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * Returns 1 for a new user because of the field initializer, not 0.
	 */
	public int getVip_call_type() {
		return vip_call_type;
	}

	public void setVip_call_type(int vip_call_type) {
		this.vip_call_type = vip_call_type;
	}

	public String getVip_endtime() {
		return vip_endtime;
	}

	public void setVip_endtime(String vip_endtime) {
		this.vip_endtime = vip_endtime;
	}

	/**
	 * Autoboxes the primitive field, so this never returns null. An unset level comes back as 0.
	 */
	public Integer getVipLevel() {
		return vipLevel;
	}

	/**
	 * Auto-unboxes into the int field, so passing null throws NullPointerException instead of
	 * clearing the level.
	 */
	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}


}
