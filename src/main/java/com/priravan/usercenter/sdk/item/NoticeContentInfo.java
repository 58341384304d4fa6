/*
 * Process-wide holder of one notice. getInstance lazily creates a single shared object under the
 * class lock, so every caller reads and writes the same fields. A newer notice overwrites the
 * older one field by field, and any field not set again keeps its old value. ISSHOWNOTICE is a
 * plain static boolean outside that instance.
 */
package com.priravan.usercenter.sdk.item;

/**
 * The pending notice, filled by NoticeProtocol and shown by NoticeActivtiy. ISSHOWNOTICE says that
 * a new notice waits to be shown after login.
 */
public class NoticeContentInfo {

	/**
	 * Starts false and lives apart from the instance, so overwriting the notice's fields does not
	 * change it; callers set and clear it themselves.
	 */
	public static boolean ISSHOWNOTICE = false;

	private static NoticeContentInfo instance;

	private String noticeID;
	private String noticeVersion;
	private String title;
	private String summary;
	private String detail;
	private String detailUtrl;
	private String time;

	/**
	 * Synchronized so two threads calling at once cannot both create an object; once made, the
	 * instance is never replaced.
	 */
	public static synchronized NoticeContentInfo getInstance() {
		if (instance == null) {
			instance = new NoticeContentInfo();
		}
		return instance;
	}

	public String getNoticeID() {
		return noticeID;
	}

	public void setNoticeID(String noticeID) {
		this.noticeID = noticeID;
	}

	public String getNoticeVersion() {
		return noticeVersion;
	}

	public void setNoticeVersion(String noticeVersion) {
		this.noticeVersion = noticeVersion;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/** The detail page's address; "1" means the notice has no detail page. */
	public String getDetailUtrl() {
		return detailUtrl;
	}

	public void setDetailUtrl(String detailUtrl) {
		this.detailUtrl = detailUtrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
