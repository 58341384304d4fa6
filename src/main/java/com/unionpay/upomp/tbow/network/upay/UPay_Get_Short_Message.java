/*
 * Posts the mobile to the sms endpoint. A successful answer's optional secureInfo is kept for the
 * card page's showSecureInfo.
 */
package com.unionpay.upomp.tbow.network.upay;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server to send an SMS code to the mobile; secureInfo is its note for the card page. */
public class UPay_Get_Short_Message extends UPay_Request {

	public String secureInfo;
	private final String mobile;

	public UPay_Get_Short_Message(String mobile) {
		super("sms");
		this.mobile = mobile;
	}

	@Override
	protected void putRequest(JSONObject json) throws JSONException {
		json.put("mobile", mobile);
	}

	@Override
	protected void getResponse(JSONObject json) throws JSONException {
		// A missing secureInfo does not fail the request.
		secureInfo = json.optString("secureInfo");
	}
}
