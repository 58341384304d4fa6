/*
 * Keeps the SDK's message cache in an SQLite file whose directory comes from the stored
 * "msgcachepath" preference. Game messages (message_type 0) and system messages (message_type 1)
 * share the anzhi_msginfo table, and per-user sync markers live in a message_id table. Every
 * public method opens its own connection through openDatabase and closes it before returning, so
 * no connection is held between calls. Game messages are keyed by releaseId and soft-deleted
 * through delFlg, while system messages are keyed by numeric id and deleted outright; clearExpired
 * later purges the flagged rows. Writes take the uid from the currently logged-in user, while
 * reads take it as an argument.
 */
package com.priravan.usercenter.sdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.MessageInfo;
import com.priravan.usercenter.sdk.item.MsgGameIDinfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {

	/**
	 * Supplies the cache directory that openDatabase reads; obtained once in the constructor.
	 */
	private SdkConfigStore prefs;

	/*查询消息时使用的列*/
	public static final String[] gameMsgColumns = new String[]{
		"beginTime",
		"title",
		"detail",
		"detailUtrl",
		"summary",
		"isTop",
		"updTime",
		"message_type",
		"is_read",
		"releaseId",
		"delFlg"
	};
	/**
	 * Unlike the game columns, system rows carry a numeric id instead of releaseId and no delFlg,
	 * matching how they are identified and removed.
	 */
	public static final String[] sysMsgColumns = new String[]{
		"beginTime",
		"title",
		"detail",
		"detailUtrl",
		"summary",
		"isTop",
		"updTime",
		"message_type",
		"is_read",
		"id"
	};

		/*查询消息ID和状态时使用的列*/
	public static final String[] msgIdColumns = new String[]{
		"releaseId",
		"ver"
	};
	public static final String[] gameMsgStatusColumns = new String[]{
		"releaseId",
		"endTime",
		"delFlg"
	};

	/**
	 * Lazily created singleton; the Context from the first getInstance call is the one kept.
	 */
	private static MessageStore instance;

	private MessageStore(Context context){
		prefs = SdkConfigStore.getInstance(context);
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public synchronized static MessageStore getInstance(Context context){
		if(instance == null){
			instance = new MessageStore(context);
		}
		return instance;
	}

	/**
	 * 获得消息列表
	 * */
	public List getMessages(String uid, String appkey){
		// Game messages come first, pinned then newest, and system messages are appended after
		// them, newest first.
		List msgs = getGameMessages(uid,appkey);
		msgs.addAll(getSysMessages(uid,appkey));
		return msgs;
	}

	/**
	 * 获得游戏消息的ID和版本
	 */
	public List getGameMsgIds(String appkey,String userId){
		List ids = new ArrayList();
		SQLiteDatabase db = openDatabase();
		Cursor c = null;
		try {
			if(db != null) {
				// The second and third bound values are both "0", so rows stored under appkey "0"
				// match too; for appkey "abc", rows with appkey "abc" and "0" are returned. Rows
				// flagged delFlg 1 are not filtered out here, unlike in getGameMessages.
				c = db.query("anzhi_msginfo", msgIdColumns, "uid=? and appKey in(?,?) and message_type=?", new String[]{userId,appkey,"0","0"}, null, null, null);
				while(c.moveToNext()){
					MsgGameIDinfo  id= new MsgGameIDinfo();
					id.setMsgId(c.getString(c.getColumnIndex("releaseId")));
					id.setMsgVersion(c.getString(c.getColumnIndex("ver")));
					ids.add(id);
				}
			}
		}catch (Exception e) {
			// Errors are logged, and whatever ids were collected before the failure are returned.
			Logger.d("msg",""+e);
		}finally{
			if(db != null){
				db.close();
			}
			if(c != null){
				c.close();
			}
		}
		return ids;
	}


	/**
	 * 获得系统消息列表
	 */
	public List getSysMessages(String uid,String appkey) {
		List messages = new ArrayList();
		SQLiteDatabase db = openDatabase();
    	if (db != null) {
    		Cursor cs = null;
    		try {
				// Sorted only by beginTime, newest first; system rows are never pinned, so isTop
				// is forced to 0 below.
				cs = db.query("anzhi_msginfo", sysMsgColumns, "uid=? and appKey in(?,?) and message_type=?", new String[]{uid,appkey,"0","1"}, null, null,  "beginTime desc");
				while (cs.moveToNext()) {
					MessageInfo msg = new MessageInfo();
					msg.setBegin_time(cs.getString(cs.getColumnIndex("beginTime")));
					msg.setTitle(cs.getString(cs.getColumnIndex("title")));
					msg.setDetail(cs.getString(cs.getColumnIndex("detail")));
					msg.setSummary(cs.getString(cs.getColumnIndex("summary")));
					msg.setDetail_url(cs.getString(cs.getColumnIndex("detailUtrl")));
					msg.setIs_read(cs.getInt(cs.getColumnIndex("is_read")));
					msg.setId(cs.getLong(cs.getColumnIndex("id")));
					// The type is set from the query filter rather than read back, so markRead and
					// removeMessage later route this message to the id-based paths.
					msg.setMessage_type(1);
					msg.setIstop(0);
					messages.add(msg);
				}
    		}catch (Exception e){
    			Logger.d("msg","-------getuserinfo-----"+e);
    		}finally{
    			if(db != null){
        			db.close();
        		}
    			if(cs != null){
                	cs.close();
                }
	    	}
    	}
    	return messages;
	}

	/**
	 * 获得用户uid下未删除的游戏消息,按置顶和开始时间排序
	 * */
	public List getGameMessages(String uid,String appkey) {
		List messages = new ArrayList();
		SQLiteDatabase db = openDatabase();
		if(db != null){
			Cursor cs = null;
			try {
				// delFlg=0 hides soft-deleted game messages, and isTop desc puts pinned rows
				// first; a pinned row that began last week precedes an unpinned one that began
				// today.
				cs = db.query("anzhi_msginfo",
					gameMsgColumns,
					"uid=? and appkey in(?,?) and message_type=? and delFlg=?",
					new String[]{uid,appkey,"0","0","0"},
					null,
					null,
					"isTop desc , beginTime desc");
				while(cs.moveToNext()){			//向列表中填数据
					MessageInfo msg = new MessageInfo();
					msg.setBegin_time(cs.getString(cs.getColumnIndex("beginTime")));
					msg.setTitle(cs.getString(cs.getColumnIndex("title")));
					msg.setSummary(cs.getString(cs.getColumnIndex("summary")));
	    			msg.setDetail(cs.getString(cs.getColumnIndex("detail")));
					msg.setDetail_url(cs.getString(cs.getColumnIndex("detailUtrl")));
					msg.setIs_read(cs.getInt(cs.getColumnIndex("is_read")));
					msg.setMessage_type(0);
					// releaseId is the key that markRead and removeMessage use for game messages.
					msg.setReleaseId(cs.getString(cs.getColumnIndex("releaseId")));
					msg.setIstop(cs.getInt(cs.getColumnIndex("isTop")));
					messages.add(msg);
				}
			}catch (Exception e) {
				Logger.d("msg","---------------getGameMsginfo-----------------"+e);
	    	}finally{
	    		if(db != null){
	    			db.close();
	    		}
	    		if(cs != null ){
	    			cs.close();
	    		}
	    	}
		}
		return messages;
	}

	/**
	 * 保存游戏消息,已存在则更新,否则插入
	 * */
	 public void saveGameMessages(List messages) {
			// If openDatabase returns null, the first update throws and is caught below, so
			// nothing is saved.
			SQLiteDatabase db = openDatabase();
			// One ContentValues is reused across the loop and cleared at the end of each pass, so
			// no keys carry over into the next message.
			ContentValues values = new ContentValues();
	    	try {
				for (MessageInfo message : (List<MessageInfo>) messages) {
					values.put("releaseId", message.getReleaseId());
					values.put("appkey", message.getAppkeys());
					values.put("beginTime", message.getBegin_time());
					values.put("endTime", message.getEnd_time());
					values.put("updTime", message.getUpd_time());
					values.put("title", message.getTitle());
					values.put("detail", message.getDetail());
					values.put("message_type",0);
					values.put("detailUtrl", message.getDetail_url());
					values.put("summary",message.getSummary());
					values.put("isTop", message.getIstop());
					values.put("delFlg", message.getDel_flg());
					values.put("ver", message.getVar());
					// Saving always writes is_read 0, so re-saving a game message that is already
					// stored marks it unread again.
					values.put("is_read", 0);
					// The owning uid is the currently logged-in user rather than a parameter; the
					// match below uses the same uid.
					values.put("uid", AnzhiUserCenter.getInstance().getUserInfo().getUid());
					// Update-then-insert: when no row matches this releaseId and uid, update
					// returns 0 and a new row is inserted instead.
					if (db.update("anzhi_msginfo", values, "releaseId=? and uid=?", new String[]{message.getReleaseId(),AnzhiUserCenter.getInstance().getUserInfo().getUid()}) == 0) {
						//如果不存在，则插入新数据
						db.insert("anzhi_msginfo", null, values);
					}
					values.clear();
				}
			} catch (Exception e) {
				// An exception ends the loop, leaving earlier messages saved and later ones
				// unsaved.
				Logger.error("msg",e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}


		/**
		 * Stores system messages under message_type 1, matching existing rows by id and current
		 * uid and inserting when none match; like the game save it resets is_read to 0, and it
		 * writes no endTime, isTop or delFlg.
		 */
		public void saveSysMessages(List messages) {
			SQLiteDatabase db = openDatabase();
			ContentValues values = new ContentValues();
	    	try {
				for (MessageInfo message : (List<MessageInfo>) messages) {
					values.put("id", message.getId());
			    	values.put("appkey", message.getAppkeys());
			    	values.put("beginTime", message.getBegin_time());
			    	values.put("title", message.getTitle());
			    	values.put("detail", message.getDetail());
			    	values.put("message_type",1);
			    	values.put("detailUtrl", message.getDetail_url());
			    	values.put("summary",message.getSummary());
			    	values.put("updTime", message.getUpd_time());
			    	values.put("is_read", 0);
			    	values.put("uid", AnzhiUserCenter.getInstance().getUserInfo().getUid());
			    	if (db.update("anzhi_msginfo", values, "id=? and uid=?", new String[] { message.getId() + "",AnzhiUserCenter.getInstance().getUserInfo().getUid() }) == 0) {
						db.insert("anzhi_msginfo", null, values);
					}
			    	values.clear();
				}
			} catch (Exception e) {
				Logger.error("msg",e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

	 /**
	  * Routes on message_type: 0 marks the row by releaseId, any other value by id; only the
	  * current user's row is changed.
	  */
	 public void markRead(MessageInfo message) {
			if(message.getMessage_type() == 0){
				markGameMsgRead(message.getReleaseId());
			}else{
				markSysMsgRead(message.getId());
			}
		}


	 private void markSysMsgRead(Long id) {
			SQLiteDatabase db = openDatabase();
			try{
				ContentValues values = new ContentValues();
				values.put("is_read", 1);
				db.update("anzhi_msginfo", values, "id=? and uid=?", new String[]{id.toString(),AnzhiUserCenter.getInstance().getUserInfo().getUid()});
			}catch(Exception e){
				Logger.error("",e);
			} finally {
				if(db != null){
	    			db.close();
	    		}
			}
		}

	 private void markGameMsgRead(String releaseId) {
			SQLiteDatabase db = openDatabase();
			try{
				ContentValues values = new ContentValues();
				values.put("is_read", 1);
				db.update("anzhi_msginfo", values, "releaseId=? and uid=?", new String[]{releaseId,AnzhiUserCenter.getInstance().getUserInfo().getUid()});
				Logger.d("msg","----game read------"+releaseId);
			}catch(Exception e){
				Logger.error("",e);
			} finally {
				if(db != null){
	    			db.close();
	    		}
			}
		}

	 /**
	  * System messages are removed outright rather than flagged.
	  */
	 private void deleteSysMsg(Long id) {
			SQLiteDatabase db = openDatabase();
			try{
				db.delete("anzhi_msginfo", "id=? and uid=?", new String[]{id.toString(),AnzhiUserCenter.getInstance().getUserInfo().getUid()});
			}catch(Exception e){
				Logger.error("",e);
			} finally {
				if(db != null){
	    			db.close();
	    		}
			}
		}

	 /**
	  * Game messages are only flagged with delFlg 1, which hides them from getGameMessages and
	  * hasUnreadMessages until clearExpired removes the row.
	  */
	 private void flagGameMsgDeleted(String releaseId) {
			SQLiteDatabase db = openDatabase();
			try{
				ContentValues values = new ContentValues();
				values.put("delFlg", 1);
				db.update("anzhi_msginfo", values, "releaseId=? and uid=?", new String[]{releaseId,AnzhiUserCenter.getInstance().getUserInfo().getUid()});
			}catch(Exception e){
				Logger.error("",e);
			} finally {
				if(db != null){
	    			db.close();
	    		}
			}
		}

	 /**
	  * Each message opens and closes its own connection, so a list of n messages makes n separate
	  * writes.
	  */
	 public void removeMessages(List messages) {
			for (MessageInfo message : (List<MessageInfo>) messages) {
				if(message.getMessage_type() == 0){
					flagGameMsgDeleted(message.getReleaseId());
				}else{
					deleteSysMsg(message.getId());
				}
			}
		}

	 public void removeMessage(MessageInfo message) {
			if(message.getMessage_type() == 0){
				flagGameMsgDeleted(message.getReleaseId());
			}else{
				deleteSysMsg(message.getId());
			}
		}


	 /**
	  * Runs two steps on one connection. First it removes every row flagged delFlg 1, for all
	  * users. Then it unpins rows whose endTime is earlier than the current time in milliseconds;
	  * those rows stay but lose isTop. System rows store no endTime, and a NULL comparison never
	  * matches, so they are untouched.
	  */
	 public void clearExpired() {
			SQLiteDatabase db = openDatabase();
			try{
				ContentValues values = new ContentValues();
				values.put("isTop", 0);

				db.delete("anzhi_msginfo", "delFlg=?", new String[]{"1"});

				db.update("anzhi_msginfo", values, "endTime<?", new String[]{System.currentTimeMillis()+""});
			}catch(Exception e){
				Logger.d("msg",""+e);
			} finally {
				if(db != null){
	    			db.close();
	    		}
			}
		}

	 /**
	  * Builds the path from the "msgcachepath" preference plus "/azmsg". Returns null when opening
	  * fails, and getGameMsgIds, getSysMessages and getGameMessages then return an empty list.
	  */
	 private SQLiteDatabase openDatabase(){
	    	SQLiteDatabase db = null;
	    	String filePath = prefs.getString("msgcachepath", "")+"/"+"azmsg";
	    	Logger.d("msg",filePath);
	    	try{
	    		db = SQLiteDatabase.openOrCreateDatabase(filePath, null);
	    	}catch(Exception e ){
	    		Logger.error("msg",e);
	    	}
	    	return db;
	    }

		/**
		 * Reads the maxtime marker for this user and appkey from message_id, returning the first
		 * row's value, or null when no row exists or the query fails.
		 */
		public Long getMaxTime( String userId ,String appkey) {
			SQLiteDatabase db = openDatabase();
			Cursor cur = null;
			try{
				cur = db.query("message_id", new String[]{"maxtime"}, "uid=? and appkey=?", new String[]{userId,appkey}, null, null, null);
				while(cur.moveToNext()){
					return cur.getLong(cur.getColumnIndex("maxtime"));
				}
			}catch(Exception e){
				Logger.d("msg","----获得最大时间-------"+e);
			}finally{
				if(db != null){
					db.close();
				}
				if(cur != null){
					cur.close();
				}
			}
			return null;
		}

		/**
		 * Same lookup as getMaxTime but for the maxid column; null means no marker has been saved
		 * yet.
		 */
		public Long getMaxId( String userId ,String appkey) {
			SQLiteDatabase db = openDatabase();
			Cursor cur = null;
			try{
				cur = db.query("message_id", new String[]{"maxid"}, "uid=? and appkey=?", new String[]{userId,appkey}, null, null, null);
				while(cur.moveToNext()){
					return cur.getLong(cur.getColumnIndex("maxid"));
				}
			}catch(Exception error){
				Logger.d("msg","----------获得最大ID----------"+error);
			}finally{
				if(db != null){
					db.close();
				}
				if(cur != null){
					cur.close();
				}
			}
			return null;
		}

		/**
		 * Upsert on uid plus appkey. An update changes maxid only and keeps any existing maxtime,
		 * while a fresh insert leaves maxtime unset.
		 */
		public void saveMaxId( String userId ,String appkey,long id) {
			SQLiteDatabase db = openDatabase();
			try{
				ContentValues values = new ContentValues();
				values.put("maxid", id);
				values.put("appkey", appkey);
				values.put("uid", userId);
				if (db.update("message_id", values, "uid=? and appkey=?", new String[]{userId,appkey}) == 0) {
					//如果不存在，则插入新数据
					db.insert("message_id", null, values);
				}
			}catch(Exception error){
				Logger.d("msg","-----插入最大ID------"+error);
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
		/**
		 * Mirror of saveMaxId for the maxtime column; both markers share one row per uid and
		 * appkey.
		 */
		public void saveMaxTime( String userId ,String appkey,long time) {
			SQLiteDatabase db = openDatabase();
			try{
				ContentValues values = new ContentValues();
				values.put("maxtime", time);
				values.put("appkey", appkey);
				values.put("uid", userId);
				if (db.update("message_id", values, "uid=? and appkey=?", new String[]{userId,appkey}) == 0) {
					//如果不存在，则插入新数据
					db.insert("message_id", null, values);
				}
			}catch (Exception error) {
				Logger.d("msg","---插入最大时间------"+error);
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
		/**
		 * Scans the user's messages of both types under the given appkey or "0", and returns true
		 * at the first row where is_read and delFlg both read as the text "0". Returns false when
		 * none qualify or the query fails.
		 */
		public boolean hasUnreadMessages( String userId ,String appkey) {
			SQLiteDatabase db = openDatabase();
			Cursor cs = null;
			try{
				//获得用户的所有消息
				cs = db.query("anzhi_msginfo", new String[]{"is_read","delFlg"}, "uid=? and appkey in(?,?)", new String[]{userId,appkey,"0"}, null, null, null);
				String isRead;
				String delFlg;
				while(cs.moveToNext()){
					isRead = cs.getString(cs.getColumnIndex("is_read"));
					delFlg = cs.getString(cs.getColumnIndex("delFlg"));
					if("0".equals(isRead) && "0".equals(delFlg)){
						return true;
					}
				}
			}catch(Exception error){
				Logger.d("msg","----------获得是否有未读消息----------"+error);
			}finally{
				if(db != null){
					db.close();
				}
				if(cs != null){
					cs.close();
				}
			}
			return false;
		}
	}
