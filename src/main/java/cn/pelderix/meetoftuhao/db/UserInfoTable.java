package cn.pelderix.meetoftuhao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Chat partners' names and pictures (table user_info of userinfo.db), also handed to the chat's
 * user cache and MyApplication.userMap.
 */
public class UserInfoTable {

	private static SQLiteDatabase db;
	private static MyApplication owner;

	/** The table of the running application (a new application opens its own). */
	private static synchronized SQLiteDatabase db() {
		if (db == null || owner != MyApplication.getInstance()) {
			owner = MyApplication.getInstance();
			db = new SQLiteOpenHelper(owner, "userinfo.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase d) {
					d.execSQL("CREATE TABLE user_info(user_id TEXT PRIMARY KEY, name TEXT, portrait TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase d, int from, int to) {
				}
			}.getWritableDatabase();
		}
		return db;
	}

	public static void insertUserInfo(UserInfo info) {
		if (info == null || info.getUserId() == null) return;
		ContentValues v = new ContentValues();
		v.put("user_id", info.getUserId());
		v.put("name", info.getName());
		v.put("portrait", info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
		db().insertWithOnConflict("user_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		MyApplication.userMap.put(info.getUserId(), info);
		RongIM.getInstance().refreshUserInfoCache(info);
	}

	/** Null when the user is not in the table. */
	public static UserInfo getUserInfo(String userId) {
		Cursor c = db().query("user_info", new String[] { "name", "portrait" }, "user_id = ?", new String[] { userId }, null, null, null);
		try {
			if (!c.moveToFirst()) return null;
			String portrait = c.getString(1);
			return new UserInfo(userId, c.getString(0), portrait == null ? null : Uri.parse(portrait));
		} finally {
			c.close();
		}
	}
}
