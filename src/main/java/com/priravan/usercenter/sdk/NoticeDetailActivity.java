/*
 * Web page showing a notice or message detail whose URL arrives in the content_url extra.
 * initIntent stores the URL, and postWebView loads it in the base WebView. The title comes from
 * the anzhi_title extra when present, otherwise from the default notice-detail string.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.webkit.WebView;

import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends BaseWebViewActivity {

	/**
	 * Static, so every instance shares the URL from whichever intent initIntent saw last.
	 */
	private static String requestUrl;

	@Override
	public String getActionTitle() {
		// The extra is read twice; a missing one falls back to the resource string.
		String title = "";
		Intent it = getIntent();
		if (it.getStringExtra("anzhi_title") != null) {
			title = it.getStringExtra("anzhi_title");
		} else {
			title = getString("anzhi_notice_detail");
		}
		return title;
	}

	@Override
	public void initIntent(Intent it) {
		requestUrl = it.getStringExtra("content_url");
		Logger.d("NoticeDetailActivity", requestUrl);
	}

	@Override
	public String getRequestURL() {
		return requestUrl;
	}

	@Override
	public String getInterfaceName() {
		return "toNoticeDetail";
	}

	@Override
	public void onNaviBack() {

		finish();

	}

	@Override
	protected void postWebView() {
		Logger.d("NoticeDetailActivity", "noticeDetailActivity postWebView");
		WebView webview = getWebView();
		String url = getRequestURL();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Logger.d("NoticeDetailActivity", "WebView postUrl =" + url);
		webview.loadUrl(url);

	}

	@Override
	public JSONObject getMSG() {
		// Payload with the current time and session token. A JSONException is logged and the
		// partly filled object is still returned.
		JSONObject msg = new JSONObject();
		try {
			msg.put("time", getTime());
			msg.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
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
		return new NoticeDetailJsCallJava(this);
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.PAGE_TAG;
	}

	/**
	 * The notice page's window.Android. The page calls nothing on it yet.
	 */
	static final class NoticeDetailJsCallJava implements JsBridgeInterface {

		final NoticeDetailActivity activity;

		NoticeDetailJsCallJava(NoticeDetailActivity activity) {
			this.activity = activity;
		}
	}
}
