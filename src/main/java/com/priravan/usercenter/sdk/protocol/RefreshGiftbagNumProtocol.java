/*
 * Fetches the current gift-bag count by posting a keyed request through HttpClient2.postWithKey
 * with the device key, without using an action name. The request carries a fixed KEY and VR, the
 * last timestamp, the session token, the uid and the package name. request() runs build and send
 * itself, sendRequest stores the reply and its GIFT_NUM string, and getResult returns that count.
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

public class RefreshGiftbagNumProtocol extends BaseProtocol{

	/**
	 * Read once when the class is loaded and shared by every instance.
	 */
	public static final String deviceKey = UrlConfig.getDeviceKey();
	private String giftNum; 
	private String lastTimeStamp;
	
	public RefreshGiftbagNumProtocol(Context mContext, String timeStamp) {
		super(mContext);
		lastTimeStamp = timeStamp;
	}
	
	@Override
	public String getActionName() {
		return null;
	}
	
	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("KEY", "G_FLUSH_GIFT");
			jsonObject.put("LAST_TIME_STAMP", lastTimeStamp);
			jsonObject.put("SID", AnzhiUserCenter.getInstance().getSessionToken());
			jsonObject.put("UID", AnzhiUserCenter.getInstance().getUserInfo().getUid());
			jsonObject.put("PKG", context.getPackageName());
			jsonObject.put("VR", 1);
		} catch (JSONException e) {
			Logger.e("RefreshGiftbagNumProtocol", e);
		}
		return jsonObject;
	}
	
	@Override
	public JSONObject getExtraParams() {
		return null;
	}
	
	@Override 
	protected int sendRequest(JSONObject jsonObject) throws JSONException {
		Logger.d("RefreshGiftbagNumProtocol", jsonObject.toString());
		String responseStr = HttpClient2.getInstance(context).postWithKey(jsonObject.toString(), deviceKey);
		if (!TextUtils.isEmpty(responseStr)) {
			// responseJson is replaced before GIFT_NUM is read, so a reply without that key keeps
			// the new JSON but the previous giftNum, and the exception reaches request().
			responseJson = new JSONObject(responseStr);
			giftNum = responseJson.getString("GIFT_NUM");
			Logger.d("RefreshGiftbagNumProtocol", "num: " + giftNum);
			return 200;
		}
		return -1;
	}
	
	/**
	 * Falls back to the last result code when the response cannot be parsed.
	 */
	@Override
	public int request() {
		int resultCode;
		try {
			resultCode = sendRequest(buildRequestJson());
			// An empty reply's -1 is stored too; only an exception leaves lastCode as it was.
			lastCode = resultCode;
		} catch (JSONException e) {
			e.printStackTrace();
			resultCode = lastCode;
		}
		return resultCode;
	}
	
	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		return null;
	}
	
	@Override
	public String getResult() {
		return giftNum;
	}
	
}
