/*
 * Registers an account under the "register" action, sending the credentials, the verification
 * codes, the account type and the server id, and replaces the base device-info block with a fuller
 * one. On a 200 reply parseResponse writes the returned fields into the inherited userInfo and the
 * session token into userCenter. It then saves the user info, session token and uid through
 * UserDao. It always returns null, so the outcome is read from that shared state.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.os.Build;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.DeviceInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the registration fields. On success it fills the shared user info and persists it
 * together with the session token and uid.
 */
public class RegisterProtocol extends BaseProtocol {
	
	private String accountType;
	
	private String registerLoginName;
	private String telphone;
	private String password;
	private String validCode;
	private String verifyCode;
	
	/**
	 * Arguments arrive as password, accountType, loginName, tel, validCode, verifyCode. validCode
	 * is sent as validcode and verifyCode as code, so swapping the last two sends each code under
	 * the other key.
	 */
	public RegisterProtocol(Context context, CPInfo cpInfo,String password, String accountType,String loginName, String tel,String validCode, String verifyCode) {
		super(context, cpInfo);
		this.password = password;
		this.accountType = accountType;
		this.registerLoginName = loginName;
		this.telphone = tel;
		this.validCode = validCode;
		this.verifyCode = verifyCode;
	}
	
	@Override
	public String getActionName() {
		return "register";
	}
	
	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
			jsonObject.put("password", password);
			jsonObject.put("type", accountType);
			jsonObject.put("loginName", registerLoginName);
			jsonObject.put("telphone",telphone);
			jsonObject.put("validcode",validCode);
			jsonObject.put("code",verifyCode);
			jsonObject.put("serverid", AnzhiUserCenter.getInstance().getServerId());
		
		} catch (JSONException e) {
			Logger.e("", e);
		}
		return jsonObject;
	}
	
	@Override
	protected JSONObject buildDeviceInfoJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceid", DeviceInfo.getDeviceId(context));
			jsonObject.put("os", "android");
			jsonObject.put("osversion", Build.VERSION.RELEASE);
			jsonObject.put("nettype", DeviceInfo.getNetType(context));
			jsonObject.put("appversion", DeviceInfo.getAppVersion(context));
			jsonObject.put("channel", "anzhi");
			jsonObject.put("tel", DeviceInfo.getTel(context));
			jsonObject.put("serverid", AnzhiUserCenter.getInstance().getServerId());
			jsonObject.put("device_type", android.os.Build.MODEL);
			jsonObject.put("net_server", DeviceInfo.getNetServer(context));
			jsonObject.put("screen", DeviceInfo.getScreen(context));
			jsonObject.put("imsi", DeviceInfo.getImsi(context));
			jsonObject.put("mac", DeviceInfo.getMac(context));
			jsonObject.put("sdk", android.os.Build.VERSION.SDK);
		} catch (JSONException e) {
			Logger.e("", e);
		}
		return jsonObject;
	}
	
	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		// Only a successful reply is applied: a refused one must not blank the user or the history.
		if (result != 200) {
			return null;
		}
		try {
			
			UserDao db = UserDao.getInstance(context);
			
			userInfo.setLoginName(responseJson.optString("loginName"));
			userInfo.setUserToken(responseJson.optString("usertoken"));
			userInfo.setTel(responseJson.optString("telphone"));
			userInfo.setUid(responseJson.optString("uid"));
			userInfo.setEmail(responseJson.optString("email"));
			userInfo.setAzmoney(responseJson.optInt("azmoney"));
			
			// The in-memory user and session token are already set from optString, with empty
			// strings for absent keys, before the getString checks below. A reply lacking
			// sessiontoken or uid therefore still changes memory while saving nothing.
			userCenter.setSessionToken(responseJson.optString("sessiontoken"));
			
			// Both keys are read before anything is saved, so a reply missing either persists nothing.
			String sessionToken = responseJson.getString("sessiontoken");
			String uid = responseJson.getString("uid");
			db.saveUserInfo(userInfo);
			db.saveSessionToken(sessionToken);
			db.saveUid(uid);
			
		} catch (JSONException e) {
			Logger.e("", e);
		}
		return null;
	}

}
