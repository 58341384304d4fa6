/*
 * Asks the "querypaystatus" action, with the current session token and a timestamp, whether a
 * payment password is set, and returns the reply's ispaypwd value.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatusProtocol extends BaseProtocol{

	public PayStatusProtocol(Context mContext, CPInfo mCPInfo){
		super(mContext,mCPInfo);
	}
	
	@Override
	public JSONObject buildRequestJson(){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			jsonObject.put("time",getTimeStamp());
			
		} catch (JSONException e) {
			Logger.e("", e);
			// A build failure yields null rather than a half-filled request.
			jsonObject = null;
		}
		return jsonObject;
	}
	
	
	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public String getActionName() {
		return "querypaystatus";
	}

	
	@Override
	public Integer parseResponse(int result, JSONObject responseJson){
		// The result code is not checked; a reply without a numeric ispaypwd logs the error and
		// returns 0.
		Integer ispay = 0;
		try {
			ispay = responseJson.getInt("ispaypwd");
		} catch (JSONException e) {
			Logger.e("", e);
		}
		return ispay;
	}

}
