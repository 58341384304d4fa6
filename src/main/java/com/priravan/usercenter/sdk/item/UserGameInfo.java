/*
 * Four independent text fields with no defaults or checks. Each is null until its setter runs, and
 * the level is held as text rather than a number, so it is carried in whatever form the caller
 * gives.
 */
package com.priravan.usercenter.sdk.item;

/**
 * The player's game data a game reports through AnzhiUserCenter.submitGameInfo.
 */
public class UserGameInfo {

	private String nickName;
	private String gameArea;
	private String gameLevel;
	private String userRole;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGameArea() {
		return gameArea;
	}

	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	public String getGameLevel() {
		return gameLevel;
	}

	public void setGameLevel(String gameLevel) {
		this.gameLevel = gameLevel;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
}
