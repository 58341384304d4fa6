/*
 * Runs QQ login in a WebView at the configured login URL and receives the outcome from the page
 * through the authlogin bridge method. On success the bridge decrypts the payload with the app
 * secret and stores the session token and user info in AnzhiUserCenter and UserDao. It then sends
 * a 0x01 message, and onHandlerMessage passes the built result to the registered callback and
 * finishes all activities. Back closes this screen without calling the callback.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.util.CallbackCode;
import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLoginforQQActivity extends BaseWebViewActivity {

	/**
	 * Read once when the class loads and shared by every instance.
	 */
	private static final String requestUrl = UrlConfig.getQQLoginUrl();

	@Override
	public void initIntent(Intent it) {

	}

	@Override
	public String getURL() {
		return "qq";
	}

	@Override
	public String getRequestURL() {
		return requestUrl;
	}

	@Override
	public String getInterfaceName() {
		return null;
	}

	@Override
	public JSONObject getMSG() {
		return null;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public JsBridgeInterface getJsCallJavaInterface() {
		return new QQLoginJsCallJava(this);
	}

	@Override
	public String getActionTitle() {
		// The title getter also turns off the action area each time the base asks for it, and no
		// title is returned.
		setActionVisibility(false);
		return null;
	}

	@Override
	protected void settingWeb(WebSettings settings) {
		// JavaScript has to be on for the page to call authlogin; with the cache off, the login
		// page is fetched fresh each time.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes here rather than stepping back through the page's own history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		switch (msg.what) {
		// 0x01 carries the login result string from authlogin. A failing callback is only logged,
		// and finishAll still runs, so the screens close either way.
		case 0x01:
			try {
				if (AnzhiUserCenter.getInstance().getCallback() != null) {
					AnzhiUserCenter.getInstance()
							.getCallback()
							.onCallback(
									AnzhiUserCenter.getInstance().getCPInfo(),
									(String) msg.obj);
				}
			} catch (Exception e) {
				Logger.e("", e);
			}
			finishAll();
			break;
		default:
			break;
		}
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	/**
	 * Object the login page calls into; it holds the activity for its context and its message
	 * handler.
	 */
	static final class QQLoginJsCallJava implements JsBridgeInterface {

	    final OpenLoginforQQActivity activity;

	    QQLoginJsCallJava(OpenLoginforQQActivity activity) {
	        this.activity = activity;
	    }

	    @JavascriptInterface
	    public void authlogin(String params) {
	        try {
	            JSONObject o = new JSONObject(params);
	            int sc = o.optInt("sc");
	            String st = o.optString("st");
	            Logger.d("OpenLoginforQQActivity", "code = " + sc + "desc = " + st);
	            if (sc == 200) {
	                String msg = o.optString("msg");
	                try {
	                    msg = CryptoUtil.decrypt(msg, AnzhiUserCenter.getInstance().getCPInfo().getSecret());
	                } catch (Exception e) {
	                    msg = "";
	                    Logger.e("",e);
	                }
	                Logger.d("OpenLoginforQQActivity", "msg length = " + msg.length());
	                if (!TextUtils.isEmpty(msg)) {
	                    JSONObject msgjson = new JSONObject(msg);
	                    Logger.d("OpenLoginforQQActivity", "qq login msgjson received");

	                    // optString returns an empty string for absent keys, so missing fields are
	                    // stored as empty strings rather than null.
	                    String sessiontoken = msgjson.optString("sessiontoken");
	                    String loginName = msgjson.optString("loginName");
	                    String nickname = msgjson.optString("nickname");
	                    String uid = msgjson.optString("uid");
	                    AnzhiUserCenter.islogin = true;
	                    AnzhiUserCenter.getInstance().setSessionToken(sessiontoken);
	                    AnzhiUserCenter.getInstance().getUserInfo().setLoginName(loginName);
	                    AnzhiUserCenter.getInstance().getUserInfo().setNickname(nickname);
	                    AnzhiUserCenter.getInstance().getUserInfo().setUid(uid);

	                    UserDao.getInstance(activity).saveSessionToken(sessiontoken);
	                    UserDao.getInstance(activity).saveUserInfo(AnzhiUserCenter.getInstance().getUserInfo());

	                    // The session token is read back from AnzhiUserCenter after being set
	                    // above, so it equals the decrypted one.
	                    String data = CallbackCode.buildLoginResult(sc, st, loginName, nickname, AnzhiUserCenter
	                            .getInstance().getSessionToken(), uid);
	                    // JavaScript bridge methods run off the main thread, so the result goes to
	                    // the activity's handler instead of calling the callback here.
	                    activity.sendMessage(0x01, data);
	                }
	            }
	        } catch (JSONException e) {
	            Logger.e("",e);
	        }
	    }
	}
}
