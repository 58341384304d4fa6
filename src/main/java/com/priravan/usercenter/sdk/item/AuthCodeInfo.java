/*
 * Holds one verification-code exchange as independent fields with getters and setters. Nothing
 * here checks that the type code matches which of tel or email is filled, so the code that fills
 * the object decides which address is used. validCode is simply stored and handed back unchanged.
 */
package com.priravan.usercenter.sdk.item;

/**
 * One auth-code exchange: where the code was sent, for what (type "0" bind email, "1" unbind
 * email, "2" bind phone, "3" unbind phone) and the token the server returned with it (validCode),
 * which goes back with the typed code.
 */
public class AuthCodeInfo {

	private String tel;
	private String email;
	private String type;
	private String loginName;
	/**
	 * Null until the server's token is stored with setValidCode.
	 */
	private String validCode;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getValidCode() {
		return validCode;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}
}
