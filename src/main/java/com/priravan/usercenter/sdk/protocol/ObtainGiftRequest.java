/*
 * Claims a gift for the signed-in user over the plain-JSON key channel instead of an action-name
 * API call. The body names its operation in KEY and carries the gift id, the retry flag, the
 * session token, the uid and the package. sendRequest posts the body with the device key and keeps
 * the reply in responseJson. An empty reply becomes code -1 and any JSON reply becomes 200.
 * parseResponse then maps STATUS to the string array.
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
 * 领取礼包，以设备 key 发送。结果：[0] 状态 0 失败/1 成功/2 稍后再试，[1] 状态文字；成功时 [2] 激活码、
 * [3] 领取时间；稍后再试时 [2] 间隔毫秒、[3] 重试次数、[4] 是否按 [3] 重新计数（1）。无回复为 null
 */
public class ObtainGiftRequest extends BaseProtocol {

	private String giftId;
	/** 0 首次领取，1 重试 */
	private int retry;

	public ObtainGiftRequest(Context context, String giftId, int retry) {
		super(context);
		this.giftId = giftId;
		this.retry = retry;
	}

	@Override
	public String getActionName() {
		// No action name is used, because sendRequest below posts with postWithKey instead.
		return null;
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("KEY", "G_OBTAIN_GIFT");
			json.put("GIFT_ID", giftId);
			json.put("TRY", retry);
			json.put("SID", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("UID", AnzhiUserCenter.getInstance().getUserInfo().getUid());
			json.put("PKG", context.getPackageName());
			json.put("VR", 1);
		} catch (JSONException e) {
			// A failed put is only logged, and the partly filled object is still returned.
			Logger.e("ObtainGiftRequest", e);
		}
		return json;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	protected int sendRequest(JSONObject json) throws JSONException {
		String text = HttpClient2.getInstance(context).postWithKey(json.toString(), UrlConfig.getDeviceKey());
		// A null or empty reply gives -1, which makes parseResponse return null.
		if (TextUtils.isEmpty(text)) {
			return -1;
		}
		// A reply that is not JSON throws JSONException out of sendRequest instead of returning a
		// code.
		responseJson = new JSONObject(text);
		// 200 here only means that some JSON came back; the gift outcome itself is in STATUS.
		return 200;
	}

	@Override
	public Object parseResponse(int result, JSONObject json) {
		if (200 != result) {
			return null;
		}
		// A missing STATUS counts as failure because "0" is the default.
		String status = json.optString("STATUS", "0");
		String state = json.optString("STATE");
		if ("1".equals(status)) {
			return new String[] { status, state, json.optString("GIFT_KEY"), json.optString("OBTAIN_TIME") };
		} else if ("2".equals(status)) {
			return new String[] { status, state, json.optString("DELAY"), json.optString("COUNT"),
					json.optString("WAITING") };
		}
		// Any status other than "1" and "2", for example "3", is reported as "0" together with the
		// server's STATE text.
		return new String[] { "0", state };
	}

	@Override
	public String[] getResult() {
		return (String[]) super.getResult();
	}
}
