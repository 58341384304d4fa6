/*
 * Connects WebView page events to BaseWebViewActivity. Progress updates drive the activity's
 * mProgress bar. Each JavaScript alert, confirm or prompt is first offered to the activity's
 * matching onJsCall method; a true return means the activity has taken over the JsResult, and a
 * false one falls through to WebChromeClient's default handling.
 */
package com.priravan.usercenter.sdk;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the web screen's top bar and lets the screen answer the
 * page's alert, confirm and prompt dialogs; unanswered ones keep the WebView's default handling.
 */
class ChromeClient extends WebChromeClient {

	final BaseWebViewActivity activity;

	ChromeClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.mProgress.setProgress(newProgress);
		// The bar hides at 100 and shows again when a later load reports less than 100.
		activity.mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// When the activity returns true, it must confirm or cancel the result itself, because the
		// page waits on that result.
		if (activity.onJsCallAlert(view, url, message, result)) {
			return true;
		}
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (activity.onJsCallConfirm(view, url, message, result)) {
			return true;
		}
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		if (activity.onJsCallPrompt(view, url, message, defaultValue, result)) {
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
