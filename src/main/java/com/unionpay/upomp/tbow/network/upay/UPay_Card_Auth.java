/*
 * Sends the card number, mobile, SMS code and image code to the auth endpoint. On success it
 * builds a UPay_User from the answer's panType, pan and optional panBank, which PayHostActivity
 * keeps as the current user. mobile is public so the host can remember it.
 */
package com.unionpay.upomp.tbow.network.upay;

import com.unionpay.upomp.tbow.utils.UPay_User;

import org.json.JSONException;
import org.json.JSONObject;

/** Authenticates a bank card with the mobile's SMS code; the answer tells the card type. */
public class UPay_Card_Auth extends UPay_Request {

	public final String mobile;
	public UPay_User mUPay_User;
	private final String pan;
	private final String smsCode;
	private final String verifyId;
	private final String verifyCode;

	public UPay_Card_Auth(String pan, String mobile, String smsCode,
			String verifyId, String verifyCode) {
		super("auth");
		this.pan = pan;
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.verifyId = verifyId;
		this.verifyCode = verifyCode;
	}

	@Override
	protected void putRequest(JSONObject json) throws JSONException {
		json.put("pan", pan).put("mobile", mobile).put("smsCode", smsCode)
				.put("verifyId", verifyId).put("verifyCode", verifyCode);
	}

	@Override
	protected void getResponse(JSONObject json) throws JSONException {
		mUPay_User = new UPay_User();
		mUPay_User.panType = json.getString("panType");
		// The card number is held as a char array in UPay_User, and the pay listeners turn it back
		// into a String.
		mUPay_User.pan = json.getString("pan").toCharArray();
		// A missing panBank does not fail the request. A missing panType or pan throws and ends as
		// a connection error.
		mUPay_User.panBank = json.optString("panBank");
	}
}
