/*
 * Posts an empty JSON object to the verifycode endpoint. It keeps the returned id and the
 * Base64-decoded image bytes for ImageVerifyCode.
 */
package com.unionpay.upomp.tbow.network.upay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/** A new image verify code: its id and the PNG image. */
public class UPay_Get_Verify_Code extends UPay_Request {

	public String verifyId;
	public byte[] image;

	public UPay_Get_Verify_Code() {
		super("verifycode");
	}

	@Override
	protected void putRequest(JSONObject json) {
	}

	@Override
	protected void getResponse(JSONObject json) throws JSONException {
		verifyId = json.getString("verifyId");
		// Malformed Base64 throws IllegalArgumentException, which request() counts as a connection
		// error.
		image = Base64.decode(json.getString("image"), Base64.DEFAULT);
	}
}
