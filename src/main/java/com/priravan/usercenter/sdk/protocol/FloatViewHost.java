/*
 * Sends four watermarks for the current user from MessageStore: max id and max time, each for this
 * game and for all games ("0"), so the server can return only newer entries. The whole 200 payload
 * goes to MsgControl. refresh() only calls request() and drops the returned code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.config.MessageStore;
import com.priravan.usercenter.sdk.control.MsgControl;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息轮询：取更新时间晚于本地最大时间的游戏消息的 id/版本列表，和 id 大于本地最大 id 的个人消息，
 * 交给 MsgControl 处理
 */
public class FloatViewHost extends BaseProtocol {

	public FloatViewHost(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	/**
	 * 轮询一次（在消息定时器线程上运行）
	 */
	public void refresh() {
		request();
	}

	@Override
	public String getActionName() {
		return "msgpoll";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject json = new JSONObject();
		try {
			// Reads getUserInfo() at build time rather than the userInfo field captured at
			// construction, so a user change between polls is picked up.
			String uid = userCenter.getUserInfo().getUid();
			MessageStore store = MessageStore.getInstance(context);
			json.put("time", getTime());
			json.put("sessiontoken", userCenter.getSessionToken());
			json.put("maxid", store.getMaxId(uid, cpInfo.getAppKey()));
			// "0" is the appkeys value for messages to all games, so each watermark is asked for
			// twice, once per scope.
			json.put("maxidall", store.getMaxId(uid, "0"));
			json.put("maxtime", store.getMaxTime(uid, cpInfo.getAppKey()));
			json.put("maxtimeall", store.getMaxTime(uid, "0"));
		} catch (JSONException e) {
			Logger.e("FloatViewHost", e);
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
			// A failed poll leaves local messages untouched.
			MsgControl.getInstance(context).initMsgInfo(responseJson);
		}
		return null;
	}
}
