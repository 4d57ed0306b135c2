/*
 * Turns the server's JSON replies into app beans by reflection. Each public converter either fills
 * a new bean or collects rows from one array key. fill matches a bean's fields to JSON keys and
 * hands each value to value, which converts it by the field's declared generic type. value calls
 * back into fill for nested beans and into page for PageLists, so a nested reply is built in one
 * pass. Bad fields and rows are logged and skipped, so a reply that is partly wrong still gives a
 * partly filled bean. refreshUser differs from the rest: it writes into the user and data config
 * held statically by MyApplication.
 */
package cn.pelderix.meetoftuhao.json;

import android.net.Uri;

import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.util.LogUtils;

import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's replies as beans. A bean is filled from a JSON object by its field names (see
 * fill); a list reply holds its rows in "list", a paged one adds pageFlag and hasMore. The reply
 * shapes are listed in YhHttpInterface.
 */
public class JsonToObj {

	/**
	 * Log tag for every field or row that is skipped.
	 */
	private static final String TAG = "JsonToObj";

	/**
	 * Sets each field of the bean whose name is a key of json (missing and null keys leave the field
	 * as it is): strings, numbers, booleans, chars (from their code), nested beans, lists, Vectors and
	 * arrays of them, and PageLists ({list, pageFlag, hasMore}). A value that does not fit is skipped.
	 */
	public static <T> T fill(T bean, JSONObject json) {
		// A null object leaves the bean as it is. So callers can pass optJSONObject results
		// straight in, as refreshUser does.
		if (json == null) return bean;
		// Superclass fields are filled too, stopping before Object. If a subclass and its
		// superclass declare fields with the same name, both take that key's value.
		for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// isNull is true for a missing key and for JSON null alike, so neither clears a
				// field. A reply that leaves a key out keeps the bean's current value.
				if (Modifier.isStatic(m) || Modifier.isFinal(m) || json.isNull(f.getName())) continue;
				try {
					// Needed because bean fields are usually private.
					f.setAccessible(true);
					// The generic type, not the raw class, is passed on, so a List<User> field
					// knows to build User rows.
					f.set(bean, value(f.getGenericType(), json.opt(f.getName())));
				} catch (Exception e) {
					// Any conversion or assignment failure is caught per field. For example, text
					// in an int field throws NumberFormatException. The field keeps its old value
					// and the other fields are still filled.
					LogUtils.log(TAG, c.getSimpleName() + "." + f.getName() + ": " + e);
				}
			}
		}
		return bean;
	}

	/**
	 * Converts one raw JSON value to type, recursing for arrays, collections, pages and beans;
	 * throws when the value cannot fit.
	 */
	private static Object value(Type type, Object raw) throws Exception {
		// Null here only reaches array and collection elements, since fill skips null keys. A
		// collection gets a null entry, but a null in a primitive array makes Array.set throw, and
		// the whole field is skipped.
		if (raw == null || raw == JSONObject.NULL) return null;
		// List<User> reduces to List here; a bare type variable would fail this cast and be
		// skipped.
		Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		// Any value becomes its text, so the number 12 gives "12" and a nested object gives its
		// JSON text.
		if (c == String.class) return raw.toString();
		if (c == boolean.class || c == Boolean.class) {
			// Numbers are true when nonzero after truncation, so 0.5 gives false. Strings go
			// through Boolean.valueOf, so "1" gives false and only "true" in any case gives true.
			return raw instanceof Number ? ((Number) raw).intValue() != 0 : Boolean.valueOf(raw.toString());
		}
		// Numbers arriving as text are trimmed and parsed as a double, then narrowed: " 3.9 "
		// gives 3 for an int field. Long values sent as text pass through a double on the way.
		if (c == int.class || c == Integer.class) return number(raw).intValue();
		if (c == long.class || c == Long.class) return number(raw).longValue();
		if (c == double.class || c == Double.class) return number(raw).doubleValue();
		if (c == float.class || c == Float.class) return number(raw).floatValue();
		// A character is sent as its code, so 65 gives 'A'.
		if (c == char.class || c == Character.class) return (char) number(raw).intValue();
		// Arrays need a JSONArray; each element is converted to the component type, so nested
		// arrays recurse.
		if (c.isArray()) {
			JSONArray a = (JSONArray) raw;
			Object array = Array.newInstance(c.getComponentType(), a.length());
			for (int i = 0; i < a.length(); i++) Array.set(array, i, value(c.getComponentType(), a.opt(i)));
			return array;
		}
		// The first type argument gives the element type. A raw List or PageList field falls back
		// to Object.
		Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
		// A PageList needs an object, not an array; a type argument that is itself generic fails
		// the Class cast.
		if (c == PageList.class) return page((JSONObject) raw, (Class<?>) item);
		if (Collection.class.isAssignableFrom(c)) {
			JSONArray a = (JSONArray) raw;
			// Vector and LinkedList fields get their own type; every other collection field gets
			// an ArrayList.
			Collection<Object> list = c == Vector.class ? new Vector<Object>()
					: c == LinkedList.class ? new LinkedList<Object>() : new ArrayList<Object>();
			// Unlike list below, one bad element fails the whole collection, and fill then skips
			// the field.
			for (int i = 0; i < a.length(); i++) list.add(value(item, a.opt(i)));
			return list;
		}
		// Everything else is treated as a bean. It needs a no-argument constructor of any
		// visibility, and raw must be a JSON object.
		Constructor<?> make = c.getDeclaredConstructor();
		make.setAccessible(true);
		return fill(make.newInstance(), (JSONObject) raw);
	}

	private static Number number(Object raw) {
		// Numbers pass through as they are; anything else is parsed from its trimmed text.
		return raw instanceof Number ? (Number) raw : Double.valueOf(raw.toString().trim());
	}

	/** The rows of json's array under key, each converted to c. */
	@SuppressWarnings("unchecked")
	private static <T, L extends Collection<T>> L list(JSONObject json, String key, Class<T> c, L into) {
		// A missing or non-array key gives null, and the loop then adds nothing.
		JSONArray a = json.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			try {
				// Each row is converted alone. A failing row is logged and left out, so the result
				// can be shorter than the array.
				into.add((T) value(c, a.opt(i)));
			} catch (Exception e) {
				LogUtils.log(TAG, key + "[" + i + "]: " + e);
			}
		}
		return into;
	}

	/**
	 * Rows under "list" into a new ArrayList.
	 */
	private static <T> ArrayList<T> list(JSONObject json, Class<T> c) {
		return list(json, "list", c, new ArrayList<T>());
	}

	/**
	 * Rows under "list" into a new Vector.
	 */
	private static <T> Vector<T> vector(JSONObject json, Class<T> c) {
		return list(json, "list", c, new Vector<T>());
	}

	/** A page: the rows in "list", the next page's flag and whether there is one. */
	private static <T> PageList<T> page(JSONObject json, Class<T> c) {
		PageList<T> page = new PageList<T>();
		// Rows are added into the list that getList returns.
		list(json, "list", c, page.getList());
		// A missing or null flag stays null. Otherwise it is taken as text, so a numeric 2 becomes
		// "2".
		page.pageFlag = json.isNull("pageFlag") ? null : json.optString("pageFlag");
		// False when the key is missing.
		page.hasMore = json.optBoolean("hasMore");
		return page;
	}

	public static User jsonToUser(JSONObject json) {
		return fill(new User(), json);
	}

	/**
	 * Takes the reply's "user" into the logged-in user (the token stays) and its "dataConfig" into
	 * the data config, saving the cash coupon it hands out for GainCouponActivity; save also stores them.
	 */
	public static void refreshUser(JSONObject json, boolean save) {
		// The reply's user is dropped while nobody is logged in; keys it omits keep their values.
		if (MyApplication.user != null) fill(MyApplication.user, json.optJSONObject("user"));
		if (json.optJSONObject("dataConfig") != null) {
			// The config is created only when the reply carries one. An existing config is updated
			// in place, keeping fields the reply leaves out.
			if (MyApplication.dataConfig == null) MyApplication.dataConfig = new UserDataConfig();
			fill(MyApplication.dataConfig, json.optJSONObject("dataConfig"));
			// The coupon is saved as its raw JSON text.
			JSONObject coupon = json.optJSONObject("dataConfig").optJSONObject("cashcoupon");
			if (coupon != null) GainCouponActivity.saveCoupon(coupon.toString());
		}
		// Saving comes after both updates, so the stored state holds both.
		if (save) MyApplication.save();
	}

	/** A call's extra (JsonUtils.createCallAgoraJson) as the calling user. */
	public static User jsonToAgoraExtra(JSONObject json) {
		return fill(new User(), json);
	}

	public static UserInfo jsonToRongUserInfo(JSONObject json) {
		// optString gives "" for missing keys, so a missing avatar gives an empty Uri, not null.
		return new UserInfo(json.optString("userId"), json.optString("name"), Uri.parse(json.optString("headUrl")));
	}

	public static LinkedList<String> jsonToRandomNameList(JSONObject json) {
		return list(json, "list", String.class, new LinkedList<String>());
	}

	public static PersonalHome jsonTopersonalHome(JSONObject json) {
		return fill(new PersonalHome(), json);
	}

	/**
	 * Same conversion as jsonToNearByPerson and jsonSearch; only the request differs.
	 */
	public static PageList<User> jsonToPersonList(JSONObject json) {
		return page(json, User.class);
	}

	public static PageList<User> jsonToNearByPerson(JSONObject json) {
		return page(json, User.class);
	}

	public static PageList<User> jsonSearch(JSONObject json) {
		return page(json, User.class);
	}

	public static Vector<User> jsonToPersonsList(JSONObject json) {
		return vector(json, User.class);
	}

	public static Greet jsonToSayHelloInfo(JSONObject json) {
		return fill(new Greet(), json);
	}

	public static Agora jsonToAgoraState(JSONObject json) {
		return fill(new Agora(), json);
	}

	public static Agora jsonToAgoraTalk(JSONObject json) {
		return fill(new Agora(), json);
	}

	public static Home jsonToHomeDynamic(JSONObject json) {
		return fill(new Home(), json);
	}

	public static Dynamic jsonToDynamicDetail(JSONObject json) {
		return fill(new Dynamic(), json);
	}

	public static PageList<Dynamic> jsonToDynamicMyidol(JSONObject json) {
		return page(json, Dynamic.class);
	}

	public static Vector<WantGo> jsonToWantGos(JSONObject json) {
		return vector(json, WantGo.class);
	}

	public static CityDate jsonToNewCityDates(JSONObject json) {
		return fill(new CityDate(), json);
	}

	/** The themes pushed into the date list ("themePush"). */
	public static List<DateThemePush> jsonToDateThemePush(JSONObject json) {
		return list(json, "themePush", DateThemePush.class, new ArrayList<DateThemePush>());
	}

	/** The ads pushed into the date list ("adsPush"). */
	public static List<Ad> jsonToDateAdsPush(JSONObject json) {
		return list(json, "adsPush", Ad.class, new ArrayList<Ad>());
	}

	public static AppointmentMessage jsonToDateDetail(JSONObject json) {
		return fill(new AppointmentMessage(), json);
	}

	/** A further page of a date's comments: listComments and hasNext. */
	public static AppointmentMessage parseCommentMore(JSONObject json) {
		// Same bean as a date's detail; the fields a further page leaves out keep their defaults.
		return fill(new AppointmentMessage(), json);
	}

	public static PageList<AppointmentMessage> jsonToRecommend(JSONObject json) {
		return page(json, AppointmentMessage.class);
	}

	public static PageList<AppointmentMessage> jsonToSameThemeDate(JSONObject json) {
		return page(json, AppointmentMessage.class);
	}

	public static PageList<CreateDateList> jsonToCreateDateList(JSONObject json) {
		return page(json, CreateDateList.class);
	}

	public static PageList<ReplyDateList> jsonToReplyDateList(JSONObject json) {
		return page(json, ReplyDateList.class);
	}

	public static PageList<DateTheme> jsonToDateTheme(JSONObject json) {
		return page(json, DateTheme.class);
	}

	public static ThemeList jsonToThemeList(JSONObject json) {
		return fill(new ThemeList(), json);
	}

	public static SingleTheme jsonToSingleThemeChild(JSONObject json) {
		return fill(new SingleTheme(), json);
	}

	public static SingleTheme jsonToSingleThemeChild(String json) {
		try {
			// Unparsable text gives an empty SingleTheme instead of an exception.
			return jsonToSingleThemeChild(new JSONObject(json));
		} catch (Exception e) {
			return new SingleTheme();
		}
	}

	public static List<RecommendPlace> jsonToRecommendPlace(JSONObject json) {
		return list(json, RecommendPlace.class);
	}

	public static ArrayList<Goods> jsonToRecommendGifts(JSONObject json) {
		return list(json, Goods.class);
	}

	public static PageList<Goods> jsonToPackageList(JSONObject json) {
		return page(json, Goods.class);
	}

	public static PageList<Goods> jsonToPageGoods(JSONObject json) {
		return page(json, Goods.class);
	}

	public static List<Present> jsonToListPresent(JSONObject json) {
		return list(json, Present.class);
	}

	public static Sign jsonToSign(JSONObject json) {
		return fill(new Sign(), json);
	}

	public static Vector<SignLog> jsonToSignLog(JSONObject json) {
		return vector(json, SignLog.class);
	}

	/** The price tiers ("pay_tag"). */
	public static Vector<PayTag> jsonToPayTag(JSONObject json) {
		// Rows come from "pay_tag" rather than "list".
		return list(json, "pay_tag", PayTag.class, new Vector<PayTag>());
	}

	public static Vip jsonToVip(JSONObject json) {
		return fill(new Vip(), json);
	}

	public static UpdateInfo parseVersionMsg(JSONObject json) {
		return fill(new UpdateInfo(), json);
	}
}
