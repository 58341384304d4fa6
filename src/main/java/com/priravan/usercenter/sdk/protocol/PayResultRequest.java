/*
 * Queries the pay result of an order by the game's order id, under the querypayresult action. The
 * body holds the session token, a timestamp and the order id. sendRequest is not overridden, so
 * sending is left to BaseProtocol.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the result of the pay page's order (the game's order id). The reply's code is the pay
 * result: 200 paid, 201 still paying, any other code not paid; its desc says why.
 */
public class PayResultRequest extends BaseProtocol {

	private final String orderId;

	public PayResultRequest(Context context, CPInfo cpInfo, String orderId) {
		super(context, cpInfo);
		this.orderId = orderId;
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("time", getTimeStamp());
			json.put("orderid", orderId);
		} catch (JSONException e) {
			Logger.e("PayResultRequest", e);
		}
		return json;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public String getActionName() {
		return "querypayresult";
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		// No object is parsed from the reply, so the outcome travels only in the result code that
		// is passed in.
		return null;
	}
}
