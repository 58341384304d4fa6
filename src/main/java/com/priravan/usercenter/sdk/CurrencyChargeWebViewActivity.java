/*
 * Web screen for currency top-up. It loads the "mweb" page with the azbCharge interface and a
 * message of the current time and session token. It has no extras and no JavaScript bridge, and
 * its intent is ignored.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;

import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's currency top-up page for the logged-in account.
 */
public class CurrencyChargeWebViewActivity extends BaseWebViewActivity {

	@Override
	public void initIntent(Intent intent) {
	}

	@Override
	public String getURL() {
		return "mweb";
	}

	@Override
	public String getInterfaceName() {
		return "azbCharge";
	}

	@Override
	public JSONObject getMSG() {
		JSONObject json = new JSONObject();
		try {
			json.put("time", getTime());
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
			Logger.e("CurrencyChargeWebViewActivity", e);
		}
		return json;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public JsBridgeInterface getJsCallJavaInterface() {
		return null;
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_currency_charge");
	}

	@Override
	protected String getActivityTag() {
		// Unlike the other web screens shown, it takes its tag from the user center's ANZHIPAYBACK
		// constant rather than from ActivityTags.
		return AnzhiUserCenter.ANZHIPAYBACK;
	}
}
