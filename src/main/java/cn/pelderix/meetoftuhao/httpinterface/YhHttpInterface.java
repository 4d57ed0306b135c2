package cn.pelderix.meetoftuhao.httpinterface;

import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.ApiRequest;
import frame.util.PrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's calls to its API server: each factory builds an ApiRequest to Constants.HOST + "/" +
 * its path, a form POST (multipart when a value is a File); null values are left out. "me" calls
 * also carry the session: user_id and token (MyApplication.getLoginUserId(), getToken()).
 *
 * Replies are one JSON object: ret (0 success, else msg is shown) and msg, then the reply's keys
 * at the top level. A bean reply holds the bean's fields under their field names (JsonToObj fills
 * them by name; nested beans and lists likewise). A list reply holds its rows in "list"; a paged
 * list adds pageFlag (the flag the client sends back for the next page; "0" or "1" or null asks
 * for the first) and hasMore. Beans: see cn.pelderix.meetoftuhao.bean.
 *
 * path                  me params                                          reply
 * DateTheme                page                                            list:[DateTheme], pageFlag, hasMore
 * GetWXMiniDiversion    me type, mini_banner_config                        app_id, mini_apps_id, jump_url
 * Sign                  me -                                               Sign fields; ret 2 = signed already
 * SignLog               me -                                               list:[SignLog], sign_num
 * UploadIMG             me file                                            file_name
 * addBlack|cancelBlack|impeach|follow|cancleFollow  me target_id          follow_status (follow, cancleFollow)
 * addComment            me date_id, content, reply_user_id (-1)            comment_id, floor
 * agree                 me reply_id, date_id, pay, deduction_coin          reply_id, coin, fcoin
 * akeyRegist               name, sex, birthday, invitation_code            token, rctoken, User fields
 * phoneRegist              phone, password, code, name, sex, birthday      as akeyRegist
 * newRegistVerification    phone                                           msg (SMS code sent)
 * login                    phone, password                                 as akeyRegist
 * bindPhone             me phone, code (sent by newRegistVerification)     bind_phone_number
 * blockDate             me date_id, type                                   -
 * buyGoods              me goods_id, pay (1 coin, 0 silver), price, target_id, category, reply_id
 *                                                                          worth_level, end_timgstamp, gift_id, coin, fcoin
 * changePassword        me old_password, new_password                      -
 * checkOrderStat        me pay_type, out_trade_no                          stat ("SUCCESS" when paid)
 * collarCalls           me phone                                           msg
 * confirmDate           me date_id, goods_id, pay, content, coin, type     reply_id, coin, fcoin
 *                          (pay 1 with coin: a paid reply)                 optional replyerList:[User] (the date's repliers)
 * confirmMeet           me date_id, type (1 met, 2 no-show; my reply)      -
 * createDate            me the CreateDate fields (themeId, date_type_id, theme, is_limit, datetime, address,
 *                          address_longitude, address_latitude, dateType, payType, by_car, img_name, video_url, img_url)
 *                                                                          date_id, coin, fcoin
 *                          past the day's publish limit a privileged VIP pays publishPrivilegePrice silver coins
 * createDateList|replyDateList  me pageFlag, condition                     list:[CreateDateList|ReplyDateList], pageFlag, hasMore
 * deleteDate            me reply_id, date_id, type (0 date, 1 my reply)    -
 * detaiData             me date_id, latitude, longitude, size, first       AppointmentMessage fields
 * detailLoadMore        me date_id, last_id, type, first                   listComments, hasNext
 * detailReplyComment    me date_id, reply_user_id, content                 comment_id, floor
 * dynamicComment        me dynamic_id, content, back_user_id               comment_id
 * dynamicDeleteComment  me comment_id                                      -
 * dynamicDetail         me dynamic_id, last_id, first, linked_id, linked_type   Dynamic fields (comments, hasNext, last_id)
 * dynamicImpeach|deleteDynamic  me dynamic_id (, type)                     -
 * dynamicMyself         me pageFlag, target_id                             list:[Dynamic], pageFlag, hasMore
 * dynamicZan            me dynamic_id, type (0 like, 1 unlike)             -
 * dynamicZanList        me dynamic_id, pageFlag                            list:[User] (who liked it), pageFlag, hasMore
 * fanslist|followslist  me target_id, pageFlag (, goods_id)                list:[User], pageFlag, hasMore
 * fcoinToPhoneBill      me phone                                           user_fcoin; ret 4, 5 = limits
 * feedback              me content, contact                                -
 * getGuanxi             me target_id, type, param                          status, isonline
 * getRandomName            -                                               list:[name], isOpenPhoneRegister, isOpenFemaleRegister,
 *                                                                          same_date_sw, same_city_sw, home_dynamic_sw
 * getRecommendGifts     me target_id                                       list:[Goods]
 * getRecommendPlace     me city, type                                      list:[RecommendPlace]
 * getSayHelloInfo       me target_id, sex, step                            Greet fields
 * getShareContent       me -                                               ios_wechatpay, ios_alipay
 * getSingleThemeChild      theme_id, page                                  themeTitle, themeTitleImg, themeDesc, pageList:{list:[HotPlace], pageFlag, hasMore}
 * getTimingTime            -                                               time1 (yyyy-MM-dd HH:mm:ss), time4 (yyyy-MM-dd)
 * getWantGolist         me target_id, page                                 list:[WantGo]
 * handleAcceptGift      me goods_id, accept                                user_level, worthcharm
 * homeDynamic           me page, type                                      Home fields (notice, topics, ads, adIsShow, dynamicList)
 * myGift|myPackage      me page, target_id, category                       list:[Goods], pageFlag, hasMore
 * myMobile              me -                                               bind_phone_number, bind_guide, bind_phone_content
 * myUnderwayDate        me pageFlag, target_id, all                        list:[AppointmentMessage], pageFlag, hasMore
 * myblacklist           me -                                               list:[User]
 * nerbyList             me pageFlag, sex, type                             list:[User], pageFlag, hasMore
 * phoneBill             me -                                               status, start_date, end_date, phone_num, task_count, all_task_count
 * publishAgain          me datetime, is_limit, date_id                     -
 * publishDynamic        me type (0 text, 1 pictures, 2 video), content, sync, topics (JSON array of "#topic#"),
 *                          imgs (JSON array of {img: UploadIMG file_name, width, height}), video and video_img
 *                          (UploadIMG file_names of the video and its first frame), rotate, cutposition,
 *                          video_pic_type                                  dynamic_id
 * receiveCashcoupon     me cashcoupon_id, type                             -
 * rechargeTag           me quick                                           pay_tag:[PayTag fields, text2, is_before_vip]
 * rechargeUrl           me tag_id, pay_type, param, type                   orderData, out_trade_no, use_other_pay
 * refreshBalance (refreshBalanceReqBean)  me -                             coin, fcoin, Ccoin
 * refreshMoney          me -                                               coin, fcoin
 * refreshMyDataConfig   me type, flag                                      user:{User fields}, dataConfig:{UserDataConfig fields,
 *                                                                          cashcoupon:{cashcoupon_id, cashcoupon_value, cashcoupon_text}}
 * reportDate            me date_id                                         -
 * reportSayHelloAnswer  me target_id, option_id, strategy_type             -
 * requestAgoraState     me type, state, timestamp, duration, auto          Agora fields
 * requestCallTalk       me target_id, call_type, flag                      agora_operation (1 = may call), fcoin, ccoin, Agora fields
 * requestPresentConfig  me price_type                                      is_enable, list:[Present]
 * requestSendPresent    me target_id, message, present_id                  user_fcoin
 * requestWakeUp         me account                                         -
 * returnPayMsg          me pay_type, out_trade_no, err_code, err_string, wap   -
 * rongUserInfo          me target_id                                       userId, name, headUrl
 * sameCityYH            me page, sex, time, money, date_type, filter_city, city, district
 *                                                                          ams:[AppointmentMessage], nextPage, hasNext,
 *                                                                          themePush:[DateThemePush], adsPush:[Ad]
 * sameThemeDate         me theme_id, sex, page                             list:[AppointmentMessage], pageFlag, hasMore
 * seachCategoryGoods|seachBrandGoods|searchSpecialGoods  me value, sort, sex, page, type   list:[Goods], pageFlag, hasMore
 * searchList            me pageFlag (last id), sex, time, key_word         list:[User], pageFlag, hasMore
 * subInvitationCode     me code                                            -
 * topicDynamic          me topic_id, pageFlag                              list:[Dynamic], pageFlag, hasMore
 * updateUserInfo        me name, birthday, height, weight, job, hobby,     user:{User fields}
 *                          signature, emotionalState, province, city
 * updateVersion            platform                                        UpdateInfo fields
 * uploadGeo             me latitude, longitude, province, city, district   -
 * uploadHead            user_id, token, file                               url, rctoken
 * uploadPic             me file (a picture for the picture wall)           type (0 picture), imgUrl
 * videoPayfcoin         me video_id                                        fcoin
 * viewUserInfo          me target_id                                       PersonalHome fields (user:{User fields, headimg_audit,
 *                                                                          personaldata_audit}, lastDate, dynamic, pics, ...)
 * vipPriceConfig        me type                                            vipTag:[VipTag], phoneBillName:[name], privileges:[Privileges]
 * vipDateList           me -                                               an HTML page: the VIP date list (WebView, form POST)
 * zan                   me comment_id                                      -
 */
public class YhHttpInterface {

	/** A call that needs no session. kv: name, value, name, value, ... */
	private static ApiRequest req(String path, Object... kv) {
		ApiRequest r = new ApiRequest(Constants.HOST + "/" + path);
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) params.put((String) kv[i], kv[i + 1]);
		}
		r.setParams(params);
		return r;
	}

	/** A call for the logged-in user: adds user_id and token. */
	private static ApiRequest me(String path, Object... kv) {
		ApiRequest r = req(path, kv);
		HashMap<String, Object> params = new HashMap<String, Object>(r.getParams());
		Long id = MyApplication.getLoginUserId();
		if (id != null) params.put("user_id", id);
		if (MyApplication.getToken() != null) params.put("token", MyApplication.getToken());
		r.setParams(params);
		return r;
	}

	public static ApiRequest DateTheme(int page) {
		return req("DateTheme", "page", page);
	}

	public static ApiRequest GetWXMiniDiversion(int type, int miniBannerConfig) {
		return me("GetWXMiniDiversion", "type", type, "mini_banner_config", miniBannerConfig);
	}

	public static ApiRequest Sign() {
		return me("Sign");
	}

	public static ApiRequest SignLog() {
		return me("SignLog");
	}

	public static ApiRequest UploadIMG(File file) throws FileNotFoundException {
		if (!file.isFile()) throw new FileNotFoundException(file.getPath());
		return me("UploadIMG", "file", file);
	}

	public static ApiRequest addBlack(Long userId) {
		return me("addBlack", "target_id", userId);
	}

	public static ApiRequest cancelBlack(Long userId) {
		return me("cancelBlack", "target_id", userId);
	}

	public static ApiRequest impeach(Long userId) {
		return me("impeach", "target_id", userId);
	}

	public static ApiRequest follow(Long userId) {
		return me("follow", "target_id", userId);
	}

	public static ApiRequest cancleFollow(Long userId) {
		return me("cancleFollow", "target_id", userId);
	}

	public static ApiRequest addComment(Long dateId, String content, long replyUserId) {
		return me("addComment", "date_id", dateId, "content", content, "reply_user_id", replyUserId);
	}

	public static ApiRequest agree(String replyId, long dateId, Double pay, Double deductionCoin) {
		return me("agree", "reply_id", replyId, "date_id", dateId, "pay", pay, "deduction_coin", deductionCoin);
	}

	public static ApiRequest akeyRegist(String name, int sex, String birthday, String invitationCode) {
		return req("akeyRegist", "name", name, "sex", sex, "birthday", birthday, "invitation_code", invitationCode);
	}

	public static ApiRequest phoneRegist(String phone, String password, String code, String name, int sex, String birthday) {
		return req("phoneRegist", "phone", phone, "password", password, "code", code, "name", name, "sex", sex,
				"birthday", birthday);
	}

	public static ApiRequest newRegistVerification(String phone) {
		return req("newRegistVerification", "phone", phone);
	}

	public static ApiRequest login(String phone, String password) {
		return req("login", "phone", phone, "password", password);
	}

	public static ApiRequest bindPhone(String phone, String code) {
		return me("bindPhone", "phone", phone, "code", code);
	}

	public static ApiRequest blockDate(Long dateId, int type) {
		return me("blockDate", "date_id", dateId, "type", type);
	}

	public static ApiRequest buyGoods(long goodsId, int pay, int price, long toUserId, int category, long replyId) {
		return me("buyGoods", "goods_id", goodsId, "pay", pay, "price", price, "target_id", toUserId, "category",
				category, "reply_id", replyId);
	}

	public static ApiRequest changePassword(String oldPassword, String newPassword) {
		return me("changePassword", "old_password", oldPassword, "new_password", newPassword);
	}

	public static ApiRequest checkOrderStat(String payType, String outTradeNo) {
		return me("checkOrderStat", "pay_type", payType, "out_trade_no", outTradeNo);
	}

	public static ApiRequest collarCalls(String phone) {
		return me("collarCalls", "phone", phone);
	}

	public static ApiRequest confirmDate(Long dateId, Long goodsId, Integer pay, String content, long coin, int type) {
		return me("confirmDate", "date_id", dateId, "goods_id", goodsId, "pay", pay, "content", content, "coin", coin,
				"type", type);
	}

	public static ApiRequest confirmMeet(long dateId, int type) {
		return me("confirmMeet", "date_id", dateId, "type", type);
	}

	public static ApiRequest createDate(CreateDate d) {
		return me("createDate", "themeId", d.themeId, "date_type_id", d.date_type_id, "theme", d.theme, "is_limit",
				d.is_limit, "datetime", d.datetime, "address", d.address, "address_longitude", d.address_longitude,
				"address_latitude", d.address_latitude, "dateType", d.dateType, "payType", d.payType, "by_car",
				d.by_car, "img_name", d.img_name, "video_url", d.video_url, "img_url", d.img_url);
	}

	public static ApiRequest createDateList(String pageFlag, int condition) {
		return me("createDateList", "pageFlag", pageFlag, "condition", condition);
	}

	public static ApiRequest replyDateList(String pageFlag, int condition) {
		return me("replyDateList", "pageFlag", pageFlag, "condition", condition);
	}

	public static ApiRequest deleteDate(String replyId, String dateId, int type) {
		return me("deleteDate", "reply_id", replyId, "date_id", dateId, "type", type);
	}

	public static ApiRequest detaiData(long dateId, String latitude, String longitude, int size, boolean first) {
		return me("detaiData", "date_id", dateId, "latitude", latitude, "longitude", longitude, "size", size, "first",
				first);
	}

	public static ApiRequest detailLoadMore(Long dateId, Long lastId, Integer type, boolean first) {
		return me("detailLoadMore", "date_id", dateId, "last_id", lastId, "type", type, "first", first);
	}

	public static ApiRequest detailReplyComment(Long dateId, Long replyUserId, String content) {
		return me("detailReplyComment", "date_id", dateId, "reply_user_id", replyUserId, "content", content);
	}

	public static ApiRequest dynamicComment(Long dynamicId, String content, String backUserId) {
		return me("dynamicComment", "dynamic_id", dynamicId, "content", content, "back_user_id", backUserId);
	}

	public static ApiRequest dynamicDeleteComment(Long commentId) {
		return me("dynamicDeleteComment", "comment_id", commentId);
	}

	public static ApiRequest dynamicDetail(Long dynamicId, Long lastId, boolean first, Long linkedId, Integer linkedType) {
		return me("dynamicDetail", "dynamic_id", dynamicId, "last_id", lastId, "first", first, "linked_id", linkedId,
				"linked_type", linkedType);
	}

	public static ApiRequest dynamicImpeach(Long dynamicId) {
		return me("dynamicImpeach", "dynamic_id", dynamicId);
	}

	public static ApiRequest deleteDynamic(Long dynamicId, int type) {
		return me("deleteDynamic", "dynamic_id", dynamicId, "type", type);
	}

	public static ApiRequest dynamicMyself(String pageFlag, Long userId) {
		return me("dynamicMyself", "pageFlag", pageFlag, "target_id", userId);
	}

	public static ApiRequest dynamicZan(Long dynamicId, int type) {
		return me("dynamicZan", "dynamic_id", dynamicId, "type", type);
	}

	public static ApiRequest dynamicZanList(Long dynamicId, String pageFlag) {
		return me("dynamicZanList", "dynamic_id", dynamicId, "pageFlag", pageFlag);
	}

	public static ApiRequest fanslist(long personId, String pageFlag) {
		return me("fanslist", "target_id", personId, "pageFlag", pageFlag);
	}

	public static ApiRequest followslist(Long personId, String pageFlag, Goods goods) {
		return me("followslist", "target_id", personId, "pageFlag", pageFlag, "goods_id",
				goods == null ? null : goods.getId());
	}

	public static ApiRequest fcoinToPhoneBill(String phone) {
		return me("fcoinToPhoneBill", "phone", phone);
	}

	public static ApiRequest feedback(String content, String contact) {
		return me("feedback", "content", content, "contact", contact);
	}

	public static ApiRequest getGuanxi(String targetId, int type, String param) {
		return me("getGuanxi", "target_id", targetId, "type", type, "param", param);
	}

	public static ApiRequest getRandomName() {
		return req("getRandomName");
	}

	public static ApiRequest getRecommendGifts(Long userId) {
		return me("getRecommendGifts", "target_id", userId);
	}

	public static ApiRequest getRecommendPlace(String city, int type) {
		return me("getRecommendPlace", "city", city, "type", type);
	}

	public static ApiRequest getSayHelloInfo(String targetId, String sex, Integer step) {
		return me("getSayHelloInfo", "target_id", targetId, "sex", sex, "step", step);
	}

	public static ApiRequest getShareContent() {
		return me("getShareContent");
	}

	public static ApiRequest getSingleThemeChild(Long themeId, int page) {
		return req("getSingleThemeChild", "theme_id", themeId, "page", page);
	}

	public static ApiRequest getTimingTime() {
		return req("getTimingTime");
	}

	public static ApiRequest getWantGolist(Long userId, int page) {
		return me("getWantGolist", "target_id", userId, "page", page);
	}

	public static ApiRequest handleAcceptGift(long goodsId, boolean accept) {
		return me("handleAcceptGift", "goods_id", goodsId, "accept", accept);
	}

	public static ApiRequest homeDynamic(int page, int type) {
		return me("homeDynamic", "page", page, "type", type);
	}

	public static ApiRequest myGift(int page, Long personId, int category) {
		return me("myGift", "page", page, "target_id", personId, "category", category);
	}

	public static ApiRequest myPackage(int page, Long personId, int category) {
		return me("myPackage", "page", page, "target_id", personId, "category", category);
	}

	public static ApiRequest myMobile() {
		return me("myMobile");
	}

	public static ApiRequest myUnderwayDate(String pageFlag, Long userId, boolean all) {
		return me("myUnderwayDate", "pageFlag", pageFlag, "target_id", userId, "all", all);
	}

	public static ApiRequest myblacklist() {
		return me("myblacklist");
	}

	public static ApiRequest nerbyList(int pageFlag, Integer sex, int type) {
		return me("nerbyList", "pageFlag", pageFlag, "sex", sex, "type", type);
	}

	public static ApiRequest phoneBill() {
		return me("phoneBill");
	}

	public static ApiRequest publishAgain(String datetime, int isLimit, long dateId) {
		return me("publishAgain", "datetime", datetime, "is_limit", isLimit, "date_id", dateId);
	}

	public static ApiRequest publishDynamic(PublishStateBean b) {
		JSONArray imgs = new JSONArray();
		for (int i = 0; b.getImgFileList() != null && i < b.getImgFileList().size(); i++) {
			PublishImgFileBean img = b.getImgFileList().get(i);
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("img", img.getImgName());
			m.put("width", img.getImgWidth());
			m.put("height", img.getImgHeight());
			imgs.put(new JSONObject(m));
		}
		return me("publishDynamic", "type", b.getType(), "content", b.getContent(), "sync", b.getSync(), "topics",
				b.getTopicList() == null ? null : new JSONArray(b.getTopicList()).toString(), "imgs",
				imgs.length() == 0 ? null : imgs.toString(), "video", b.getFileName(), "video_img", b.getImgUrl(),
				"rotate", b.getRotate(), "cutposition", b.getCutposition(), "video_pic_type", b.getVideoPicType());
	}

	public static ApiRequest receiveCashcoupon(int couponId, int type) {
		return me("receiveCashcoupon", "cashcoupon_id", couponId, "type", type);
	}

	public static ApiRequest rechargeTag(boolean quick) {
		return me("rechargeTag", "quick", quick);
	}

	public static ApiRequest rechargeUrl(long tagId, int payType, Object param, int type) {
		return me("rechargeUrl", "tag_id", tagId, "pay_type", payType, "param", param, "type", type);
	}

	public static ApiRequest refreshBalanceReqBean() {
		return me("refreshBalance");
	}

	public static ApiRequest refreshMoney() {
		return me("refreshMoney");
	}

	public static ApiRequest refreshMyDataConfig(Integer type, int flag) {
		return me("refreshMyDataConfig", "type", type, "flag", flag);
	}

	public static ApiRequest reportDate(Long dateId) {
		return me("reportDate", "date_id", dateId);
	}

	public static ApiRequest reportSayHelloAnswer(String targetId, String optionId, String strategyType) {
		return me("reportSayHelloAnswer", "target_id", targetId, "option_id", optionId, "strategy_type", strategyType);
	}

	public static ApiRequest requestAgoraState(int type, int state, long timestamp, int duration, int auto) {
		return me("requestAgoraState", "type", type, "state", state, "timestamp", timestamp, "duration", duration,
				"auto", auto);
	}

	public static ApiRequest requestCallTalk(Long userId, int callType, int flag) {
		return me("requestCallTalk", "target_id", userId, "call_type", callType, "flag", flag);
	}

	public static ApiRequest requestPresentConfig(int priceType) {
		return me("requestPresentConfig", "price_type", priceType);
	}

	public static ApiRequest requestSendPresent(long userId, String message, String presentId) {
		return me("requestSendPresent", "target_id", userId, "message", message, "present_id", presentId);
	}

	public static ApiRequest requestWakeUp(String account) {
		return me("requestWakeUp", "account", account);
	}

	public static ApiRequest returnPayMsg(int payType, String outTradeNo, String errCode, String errString, boolean wap) {
		return me("returnPayMsg", "pay_type", payType, "out_trade_no", outTradeNo, "err_code", errCode, "err_string",
				errString, "wap", wap);
	}

	public static ApiRequest rongUserInfo(String targetId) {
		return me("rongUserInfo", "target_id", targetId);
	}

	public static ApiRequest sameCityYH(String page, Integer sex, int time, int money, int dateType, String filterCity,
			String city, String district) {
		return me("sameCityYH", "page", page, "sex", sex, "time", time, "money", money, "date_type", dateType,
				"filter_city", filterCity, "city", city, "district", district);
	}

	public static ApiRequest sameThemeDate(String themeId, int sex, int page) {
		return me("sameThemeDate", "theme_id", themeId, "sex", sex, "page", page);
	}

	public static ApiRequest seachCategoryGoods(String value, int sort, int sex, int page, int type) {
		return me("seachCategoryGoods", "value", value, "sort", sort, "sex", sex, "page", page, "type", type);
	}

	public static ApiRequest seachBrandGoods(String value, int sort, int sex, int page, int type) {
		return me("seachBrandGoods", "value", value, "sort", sort, "sex", sex, "page", page, "type", type);
	}

	public static ApiRequest searchSpecialGoods(String value, int sort, int sex, int page, int type) {
		return me("searchSpecialGoods", "value", value, "sort", sort, "sex", sex, "page", page, "type", type);
	}

	public static ApiRequest searchList(Long lastId, int sex, int time, String keyWord) {
		return me("searchList", "pageFlag", lastId, "sex", sex, "time", time, "key_word", keyWord);
	}

	public static ApiRequest subInvitationCode(String code) {
		return me("subInvitationCode", "code", code);
	}

	public static ApiRequest topicDynamic(String pageFlag, long topicId) {
		return me("topicDynamic", "topic_id", topicId, "pageFlag", pageFlag);
	}

	public static ApiRequest updateUserInfo(User u) {
		return me("updateUserInfo", "name", u.getName(), "birthday", u.getBirthday(), "height", u.getHeight(), "weight",
				u.getWeight(), "job", u.getJob(), "hobby", u.getHobby(), "signature", u.getSignature(), "emotionalState",
				u.getEmotionalState(), "province", u.getProvince(), "city", u.getCity());
	}

	public static ApiRequest updateVersion(String platform) {
		return req("updateVersion", "platform", platform);
	}

	public static ApiRequest uploadGeo() {
		return me("uploadGeo", "latitude", MyApplication.getLatitude(), "longitude", MyApplication.getLongitude(),
				"province", MyApplication.getProvince(), "city", MyApplication.getCity(), "district",
				PrefUtil.getString("jm_district"));
	}

	public static ApiRequest uploadHead(File file, Long userId, String token) {
		return req("uploadHead", "user_id", userId, "token", token, "file", file);
	}

	public static ApiRequest uploadPic(File file) {
		return me("uploadPic", "file", file);
	}

	public static ApiRequest videoPayfcoin(long videoId) {
		return me("videoPayfcoin", "video_id", videoId);
	}

	public static ApiRequest viewUserInfo(Long userId) {
		return me("viewUserInfo", "target_id", userId);
	}

	public static ApiRequest vipDateList() {
		return me("vipDateList");
	}

	public static ApiRequest vipPriceConfig(int type) {
		return me("vipPriceConfig", "type", type);
	}

	public static ApiRequest zan(long commentId) {
		return me("zan", "comment_id", commentId);
	}
}
