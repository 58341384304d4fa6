/*
 * Requests the server id with a body that holds only the timestamp. parseResponse keeps the
 * serverid string on a 200 reply and null otherwise. getServerId casts getResult() back to String.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 serverId
 */
public class ServerIdRequest extends BaseProtocol {

	public ServerIdRequest(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	@Override
	public String getActionName() {
		return "serverid";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
		} catch (JSONException e) {
			Logger.e("ServerIdRequest", e);
		}
		return jsonObject;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		// null means the result was not 200, while "" means a 200 reply that lacked the serverid
		// field.
		return 200 == result ? responseJson.optString("serverid") : null;
	}

	public String getServerId() {
		return (String) getResult();
	}
}
