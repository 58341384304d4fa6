/*
 * Two independent strings with no equals or hashCode of their own, so two objects holding the same
 * id and version compare unequal unless callers compare the fields.
 */
package com.priravan.usercenter.sdk.item;

/**
 * A notice already seen: its id and version (table user_notice).
 */
public class NoticeIdInfo {

	private String noticeID;
	private String noticeVersion;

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
}
