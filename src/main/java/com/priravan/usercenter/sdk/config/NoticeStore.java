/*
 * Records the notice ids and versions kept for each appkey in the user_notice table, reached
 * through DatabaseHelper, and reads them back as NoticeIdInfo lists. Each call gets its database
 * from the helper and closes the helper before returning.
 */
package com.priravan.usercenter.sdk.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.item.NoticeIdInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeStore {
	
	private DatabaseHelper dbHelper ;
	
	private static NoticeStore instance;
	
	private NoticeStore(Context context){
		this.dbHelper = new DatabaseHelper(context);
	}
	
	public static synchronized NoticeStore getInstance(Context context){
		if(instance == null){
			instance = new NoticeStore(context);
		}
		return instance;
	}
	
	/**
	 * Inserts one row per call with no existence check; any failure is discarded silently, and the
	 * helper is closed in every case.
	 */
	public void saveNoticeId(String appKey, String noticeId, String noticeVersion){
		try{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into user_notice(appkey,notice_id,notice_version) values (?,?,?)", new Object[]{appKey,noticeId,noticeVersion});
		}catch(Exception error){
			
		}finally{
		dbHelper.close();
		}
	}
	
	/**
	 * Returns every stored id and version for the appkey, or an empty list when none are stored;
	 * the cursor and the helper are closed before returning.
	 */
	public List getNoticeIds(String appKey){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List ids = new ArrayList();
		Cursor cursor = db.rawQuery("select notice_id,notice_version from user_notice where appkey=?", new String[]{appKey});
		if(cursor != null){
			while(cursor.moveToNext()){
				NoticeIdInfo noticeId = new NoticeIdInfo();
				noticeId.setNoticeID(cursor.getString(cursor.getColumnIndex("notice_id")));
				noticeId.setNoticeVersion(cursor.getString(cursor.getColumnIndex("notice_version")));
				ids.add(noticeId);
			}
		}
		if(cursor != null) cursor.close();
		dbHelper.close();
		return ids;
	}
	
}
