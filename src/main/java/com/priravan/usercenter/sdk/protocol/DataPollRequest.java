/*
 * Polls with only the time and the session token, and passes any notices array from a 200 reply to
 * a fresh CfgControl. The result object is always null, so callers learn the outcome only from the
 * code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.app.Activity;
import android.content.Context;

import com.priravan.usercenter.sdk.control.CfgControl;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据轮询：取当前的文字链通知列表 [{noticeId, ver}]，第一条未看过的由 CfgControl 加载并显示
 */
public class DataPollRequest extends BaseProtocol {

	public DataPollRequest(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	@Override
	public String getActionName() {
		return "datapoll";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("time", getTime());
			json.put("sessiontoken", userCenter.getSessionToken());
		} catch (JSONException e) {
			Logger.e("DataPollRequest", e);
		}
		return json;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		JSONArray notices = responseJson.optJSONArray("notices");
		// A failure, or a 200 reply without notices, does nothing.
		if (200 == result && notices != null) {
			// CfgControl gets an Activity only when the request was built with one; otherwise null
			// is passed, and the plain context goes to checkNoticeChain alongside it.
			Activity activity = context instanceof Activity ? (Activity) context : null;
			new CfgControl(null, null, activity).checkNoticeChain(notices, context);
		}
		return null;
	}
}
