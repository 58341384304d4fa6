/*
 * Carries the game's configuration; every field starts at its Java default (null strings, false
 * flag) until set. BaseProtocol reads appKey for the request head and the post's query, secret to
 * encrypt requests and decrypt replies, and channel for the device block. When no CPInfo is passed
 * to a request, the one held by the user centre is used.
 */
package com.priravan.usercenter.sdk.item;

/**
 * The game's parameters handed to AnzhiUserCenter.azinitSDK.
 */
public class CPInfo {

	private String appKey;
	private String secret;
	private String channel;
	private String gameName;
	private boolean openOfficialLogin;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/** Whether the game's own ("official") account login is offered; off by default. */
	public boolean isOpenOfficialLogin() {
		return openOfficialLogin;
	}

	public void setOpenOfficialLogin(boolean openOfficialLogin) {
		this.openOfficialLogin = openOfficialLogin;
	}
}
