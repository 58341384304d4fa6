/*
 * Web screen for consumption history. BaseWebViewActivity loads the "consume" page with the
 * queryConsumeRecord interface and a message of the current time and session token. It sends no
 * extras, exposes no JavaScript bridge, and ignores the intent.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;

import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** 消费记录: the server's consumption history page for the session user. */
public class ConsumHistoryWebViewActivity extends BaseWebViewActivity {

	@Override
	public void initIntent(Intent intent) {
	}

	@Override
	public String getURL() {
		return "consume";
	}

	@Override
	public String getInterfaceName() {
		return "queryConsumeRecord";
	}

	@Override
	public JSONObject getMSG() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("time", getTime());
			// The token is read each time the message is built, so the page always gets the
			// session current at that moment.
			msg.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
			Logger.e("", e);
		}
		return msg;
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
		return getString("anzhi_title_consume");
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.USER_CENTER;
	}
}
