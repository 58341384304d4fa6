/*
 * Keeps one process-wide UserDao over the ucenter database that DatabaseHelper places. Single
 * values go through putValue and getValue on the kv table, and accounts go through saveUserInfo
 * and getAllUsers on the users table. The other account reads are built on getAllUsers. Each call
 * creates its own DatabaseHelper and closes it in finally, so nothing stays open between calls and
 * a change of CachePath takes effect at the next call.
 */
package com.priravan.usercenter.sdk.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored accounts (login history, the account saved last comes first) and the session token,
 * server id and uid, in the ucenter database. Each call opens the database where CachePath points
 * at that moment and closes it again. Errors are logged and give empty results.
 */
public class UserDao {

	private static final String TAG = "UserDao";
	private static UserDao instance;

	/**
	 * Not final, because getInstance swaps in the newest application context on every call.
	 */
	private Context context;

	private UserDao(Context context) {
		this.context = context;
	}

	public static synchronized UserDao getInstance(Context context) {
		// Falls back to the given context only when that context has no application context.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null) {
			instance = new UserDao(app);
		} else {
			instance.context = app;
		}
		return instance;
	}

	public void saveToken(String token) {
		putValue("sessiontoken", token);
	}

	/**
	 * Writes the same kv entry as saveToken, so both names store sessiontoken.
	 */
	public void saveSessionToken(String token) {
		saveToken(token);
	}

	public String getSessionToken() {
		return getValue("sessiontoken");
	}

	public void saveUid(String uid) {
		putValue("uid", uid);
	}

	public void saveServerId(String serverId) {
		putValue("serverid", serverId);
	}

	public String getServerId() {
		return getValue("serverid");
	}

	/** The phone number of the last account. */
	public String getTel() {
		UserInfo user = getLastUser();
		return user == null ? null : user.getTel();
	}

	/**
	 * Adds the account or refreshes it (by uid) and makes it the last account. An empty user token
	 * keeps the one already stored for that account.
	 */
	public synchronized void saveUserInfo(UserInfo user) {
		if (user == null) {
			return;
		}
		// A missing uid is stored as an empty string, so all accounts without one share a single
		// row.
		String uid = user.getUid() == null ? "" : user.getUid();
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// INSERT OR REPLACE is keyed on uid. NULLIF turns an empty token into NULL and
			// COALESCE then takes the stored token, so a null or empty token keeps the old one.
			// lasttime is one above the current maximum, counted before the row is replaced. With
			// stored rows at 1 and 2, saving either gives it 3 and puts it first in getAllUsers.
			db.execSQL("INSERT OR REPLACE INTO users (uid, loginName, usertoken, nickname, tel, email, azmoney, lasttime)"
					+ " VALUES (?, ?, COALESCE(NULLIF(?, ''), (SELECT usertoken FROM users WHERE uid = ?)), ?, ?, ?, ?,"
					+ " (SELECT IFNULL(MAX(lasttime), 0) + 1 FROM users))",
					new Object[] { uid, user.getLoginName(), user.getUserToken(), uid, user.getNickname(), user.getTel(),
							user.getEmail(), user.getAzmoney() });
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			// Closed on every path, so each save opens and releases the file by itself.
			helper.close();
		}
	}

	public UserInfo getLastUser() {
		List<UserInfo> users = getAllUsers();
		// The newest row, or null when the table is empty or could not be read.
		return users.isEmpty() ? null : users.get(0);
	}

	/** Every stored account, the last saved first; never null. */
	public List<UserInfo> getAllUsers() {
		// Built before the query, so a read error still returns an empty list and never null.
		List<UserInfo> users = new ArrayList<UserInfo>();
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().rawQuery(
					"SELECT uid, loginName, usertoken, nickname, tel, email, azmoney FROM users ORDER BY lasttime DESC", null);
			while (cursor.moveToNext()) {
				UserInfo user = new UserInfo();
				user.setUid(cursor.getString(0));
				user.setLoginName(cursor.getString(1));
				user.setUserToken(cursor.getString(2));
				user.setNickname(cursor.getString(3));
				user.setTel(cursor.getString(4));
				user.setEmail(cursor.getString(5));
				user.setAzmoney(cursor.getInt(6));
				users.add(user);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return users;
	}

	public List<UserInfo> getUsers() {
		return getAllUsers();
	}

	/**
	 * Synchronized like saveUserInfo, so writes through this single object run one at a time.
	 */
	private synchronized void putValue(String name, String value) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO kv (name, value) VALUES (?, ?)", new Object[] { name, value });
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			helper.close();
		}
	}

	private String getValue(String name) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().rawQuery("SELECT value FROM kv WHERE name = ?", new String[] { name });
			// A name that was never stored gives null, and so does any read error.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
	}
}
