/*
 * Takes the releaseIds found by polling and sends them as an array. On 200 it passes the messages
 * text to MsgControl to store. The result object is always null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.control.MsgControl;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报新游戏消息的 releaseId，服务器返回这些消息的全文，由 MsgControl 保存
 */
public class MsgReportRequest extends BaseProtocol {

	private List msgIds;

	public MsgReportRequest(Context context, CPInfo cpInfo, List msgIds) {
		super(context, cpInfo);
		// MsgControl reuses its list for the next poll, so the ids are copied here.
		this.msgIds = new ArrayList(msgIds);
	}

	@Override
	public String getActionName() {
		return "msgreport";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("time", getTime());
			json.put("sessiontoken", userCenter.getSessionToken());
			// The array keeps the copied list's order; an empty list sends an empty array.
			json.put("releaseIds", new JSONArray(msgIds));
		} catch (JSONException e) {
			Logger.e("MsgReportRequest", e);
		}
		return json;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		if (200 == result) {
			// optString gives "" when messages is missing, so saveMessages receives an empty
			// string rather than null.
			MsgControl.getInstance(context).saveMessages(responseJson.optString("messages"));
		}
		return null;
	}
}
