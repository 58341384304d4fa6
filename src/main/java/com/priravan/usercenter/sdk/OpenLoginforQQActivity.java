package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.json.JSONObject;

public class OpenLoginforQQActivity extends BaseWebViewActivity {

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
		return new OpenLoginforQQActivity$QQLoginJsCallJava(this);
	}

	@Override
	public String getActionTitle() {
		setActionVisibility(false);
		return null;
	}

	@Override
	protected void settingWeb(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
