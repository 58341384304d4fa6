/*
 * Requests a generated login name from the "randomLoginname" action, sending only a timestamp. It
 * overrides the send step: the raw reply text is URL-decoded and kept as loginName, which
 * getResult and getLoginName both return.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.net.HttpClient2;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomAccountProtocol extends BaseProtocol{

	private String loginName;
	
	public RandomAccountProtocol(Context mContext, CPInfo mCPInfo) {
		super(mContext, mCPInfo);
	}
	
	@Override
	public String getActionName() {
		return "randomLoginname";
	}
	
	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
		} catch (JSONException e) {
			Logger.e("RandomAccountProtocol", e);
		}
		return jsonObject;
	}
	
	@Override
	public JSONObject getExtraParams() {
		return null;
	}
	
	@Override
	protected int sendRequest(JSONObject jsonObject) {
		String url = urlPrefix + getActionName();
		String loginNameJson = HttpClient2.getInstance(context).post(jsonObject.toString(), cpInfo.getAppKey(), cpInfo.getSecret(), url);
		// A null or empty body returns -1 and leaves loginName at its earlier value, which is null
		// if no request has succeeded.
		if (!TextUtils.isEmpty(loginNameJson)) {
			loginName = UrlCodec.decode(loginNameJson, "UTF-8");
			return 200;
		}
		return -1;
	}
	
	@Override
	public String getResult() {
		return loginName;
	}

	public String getLoginName() {
		return loginName;
	}
	
	@Override
	public String parseResponse(int result, JSONObject responseJson) {
		return null;
	}

}
