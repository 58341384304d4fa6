/*
 * Mutable holder for one gift bag. All fields are strings set independently, with no check that
 * the state, key and time agree with each other. obtainTime has a setter but no getter here, so a
 * stored claim time cannot be read back through this class.
 */
package com.priravan.usercenter.sdk.item;

/**
 * One gift bag of the game: its state text ("立即领取", "已领取" or the server's text), the key
 * (activation code) and time once claimed, and the event (activityName) to open when a claim fails.
 */
public class GameGiftBag {

	private String giftId;
	private String giftName;
	private String content;
	private String giftState;
	/**
	 * Null until a claim fills it; nothing in this class clears it again.
	 */
	private String giftKey;
	private String obtainTime;
	private String activityName;

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGiftState() {
		return giftState;
	}

	public void setGiftState(String giftState) {
		this.giftState = giftState;
	}

	public String getGiftKey() {
		return giftKey;
	}

	public void setGiftKey(String giftKey) {
		this.giftKey = giftKey;
	}

	public void setObtainTime(String obtainTime) {
		this.obtainTime = obtainTime;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
