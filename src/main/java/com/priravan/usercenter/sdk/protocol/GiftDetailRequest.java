/*
 * Bypasses the encrypted envelope: sendRequest is overridden to post plain JSON with the device
 * key through postWithKey. getActionName, ext and the device block are therefore never used. Any
 * non-empty reply counts as 200, and the result is the RESIDUE_NUM_TODAY text.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.net.HttpClient2;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情：与礼包数量相同，以设备 key 发送，"KEY" 选择操作。结果是该礼包今日剩余数量，失败为 null
 */
public class GiftDetailRequest extends BaseProtocol {

	private String giftId;

	public GiftDetailRequest(Context context, String giftId) {
		super(context);
		this.giftId = giftId;
	}

	@Override
	public String getActionName() {
		return null;
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("KEY", "G_GIFT_DETAIL");
			json.put("GIFT_ID", giftId);
			// Session token and uid are read when request() builds the msg, so the values come
			// from the user signed in at that moment.
			json.put("SID", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("UID", AnzhiUserCenter.getInstance().getUserInfo().getUid());
			json.put("PKG", context.getPackageName());
			json.put("VR", 1);
		} catch (JSONException e) {
			Logger.e("GiftDetailRequest", e);
		}
		return json;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	protected int sendRequest(JSONObject json) throws JSONException {
		// The reply is plain JSON and is not decrypted. desc is never set on this path, so getDesc
		// stays null.
		String text = HttpClient2.getInstance(context).postWithKey(json.toString(), UrlConfig.getDeviceKey());
		if (TextUtils.isEmpty(text)) {
			return -1;
		}
		responseJson = new JSONObject(text);
		// Any reply body counts as success. A body that is not JSON throws JSONException, which
		// request() turns into -1.
		return 200;
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		// A missing field gives null. This also runs on -1, where the empty object yields null as
		// well.
		return responseJson.optString("RESIDUE_NUM_TODAY", null);
	}

	@Override
	public String getResult() {
		// The cast holds because parseResponse returns only a String or null.
		return (String) super.getResult();
	}
}
