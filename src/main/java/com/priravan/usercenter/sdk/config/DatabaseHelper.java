/*
 * Opens the ucenter SQLite file at a path worked out each time a helper is built: the CachePath
 * value from SdkConfigStore, or the files directory when that value is empty. databasePath creates
 * the folder first, so SQLite can create the file inside it. onCreate makes the three tables, and
 * UserDao relies on their primary keys.
 */
package com.priravan.usercenter.sdk.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;

/**
 * The "ucenter" database: the seen notices (user_notice), the account history (users, newest
 * first by lasttime) and single values (kv: sessiontoken, serverid, uid). It lives in the cache
 * directory LogoActivity records as "CachePath" (where it copies the ucenter asset); before that
 * is set, in the app's files directory. A new database gets the tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "ucenter";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		// An absolute path puts the file outside the default databases folder, and the path is
		// read afresh for every helper.
		super(context, databasePath(context), null, VERSION);
	}

	static String databasePath(Context context) {
		String dir = new SdkConfigStore(context).getString("CachePath", null);
		if (TextUtils.isEmpty(dir)) {
			dir = context.getFilesDir().getAbsolutePath();
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, DB_NAME).getAbsolutePath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets creation pass over any table that is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_notice (appkey TEXT, notice_id TEXT, notice_version TEXT)");
		// uid as primary key is what UserDao's INSERT OR REPLACE matches on, and lasttime gives
		// the newest-first order.
		db.execSQL("CREATE TABLE IF NOT EXISTS users (uid TEXT PRIMARY KEY, loginName TEXT, usertoken TEXT, nickname TEXT,"
				+ " tel TEXT, email TEXT, azmoney INTEGER, lasttime INTEGER)");
		// name as primary key keeps one value per key, so a later putValue replaces the earlier
		// one.
		db.execSQL("CREATE TABLE IF NOT EXISTS kv (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
