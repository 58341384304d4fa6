/*
 * Mutable account record. Most fields pass through unchanged, but address and birthday are
 * normalised: both start as "" and a null passed to their setters is stored as "", so readers need
 * no null checks. azmoney and sex are ints that default to 0, so a fresh object reports no balance
 * and unknown sex. points, honor and level have setters only. BaseProtocol takes the user centre's
 * instance, so changes made through it are seen by every holder of that reference.
 */
package com.priravan.usercenter.sdk.item;

/**
 * An account: the logged-in user held by AnzhiUserCenter, or an entry of the login history.
 */
public class UserInfo {

	private String loginName;
	private String userToken;
	private String uid;
	private String tel;
	private String email;
	private String nickname;
	private int azmoney;
	private String image;
	private String points;
	private String honor;
	private String level;
	private int sex;
	/**
	 * Starting at "" rather than null keeps the never-null rule true before any setter runs.
	 */
	private String address = "";
	private String birthday = "";
	private String star;
	private String msn;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getAzmoney() {
		return azmoney;
	}

	public void setAzmoney(int azmoney) {
		this.azmoney = azmoney;
	}

	/** The avatar's URL. */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/** 1 male, 2 female, 0 unknown. */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/** "province|city|area"; never null. */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		// Example: setAddress(null) stores "", so splitting getAddress() on "|" gives one empty
		// element instead of throwing a NullPointerException.
		this.address = address == null ? "" : address;
	}

	/** "y-m-d" or "". */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		// Same null-to-empty rule as setAddress, so "" is the only value for no birthday.
		this.birthday = birthday == null ? "" : birthday;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	/** The QQ number. */
	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}
}
