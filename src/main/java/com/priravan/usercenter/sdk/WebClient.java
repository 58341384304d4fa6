/*
 * Attached to a BaseWebViewActivity's WebView, it shows mProgress from onPageStarted until
 * onPageFinished. Load errors go to redirectNotFoundPage together with the failing URL.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the progress bar of a web screen in step with page loads and swaps a page that fails to
 * load for the screen's error layer. Links open in the same WebView.
 */
class WebClient extends WebViewClient {

	final BaseWebViewActivity activity;

	WebClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.mProgress.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.mProgress.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The default handling is not called, so redirectNotFoundPage alone decides what replaces
		// the failed page.
		activity.redirectNotFoundPage(failingUrl);
	}
}
