/*
 * Mutable record for one message-centre entry that serves both message kinds; message_type tells
 * which of id or releaseId identifies it. Times come in two forms: begin_time and end_time as
 * text, upd_time as a long. is_del and del_flg are separate values, a boolean and an int. from_id
 * and to_id have setters only, so they cannot be read back through this class.
 */
package com.priravan.usercenter.sdk.item;

/**
 * One message of the message centre: a game message or a personal/system message.
 */
public class MessageInfo {

	private long id;
	private String releaseId;
	private String appkeys;
	private String title;
	private String detail;
	private String detail_url;
	private String summary;
	private String begin_time;
	private String end_time;
	/**
	 * A long rather than text, unlike begin_time and end_time, so it can be compared without
	 * parsing.
	 */
	private long upd_time;
	/**
	 * Defaults to 0, so a new object is not pinned until set to 1.
	 */
	private int istop;
	private int is_read;
	/**
	 * Defaults to false, so no freshly built message starts selected in the list.
	 */
	private boolean is_del;
	/**
	 * Defaults to 0, so an object counts as a game message, identified by releaseId, until the
	 * type is set to 1.
	 */
	private int message_type;
	/**
	 * An int flag kept apart from the boolean is_del; changing one never changes the other.
	 */
	private int del_flg;
	private int var;
	private String from_id;
	private String to_id;

	/** the system message's id (message_type 1) */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** the game message's id (message_type 0) */
	public String getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	/** "0" for all games */
	public String getAppkeys() {
		return appkeys;
	}

	public void setAppkeys(String appkeys) {
		this.appkeys = appkeys;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	/** ms, as text */
	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public long getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(long upd_time) {
		this.upd_time = upd_time;
	}

	/** 1 pinned */
	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	/** selected for deletion in the list (UI only) */
	public boolean getIs_del() {
		return is_del;
	}

	public void setIs_del(boolean is_del) {
		this.is_del = is_del;
	}

	/** 0 game message, 1 system message */
	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public int getDel_flg() {
		return del_flg;
	}

	public void setDel_flg(int del_flg) {
		this.del_flg = del_flg;
	}

	/** the message's version ("ver") */
	public int getVar() {
		return var;
	}

	public void setVar(int var) {
		this.var = var;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}
}
