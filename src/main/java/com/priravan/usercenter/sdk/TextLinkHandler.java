/*
 * Handler that carries out the text-link popup's show, hide and remove requests on the looper of
 * the thread that created the popup, changing the popup's fields directly.
 */
package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * 
 * 文字链 handler（UI 控制）
 *
 */
class TextLinkHandler extends Handler {

	final TextLinkPopup textLink;

	TextLinkHandler(TextLinkPopup popup) {
		this.textLink = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Show does nothing without a text view, layout and activity, and keeps the layout
			// hidden when the text is empty.
			if (textLink.textView == null || textLink.layout == null||textLink.activity==null) {
				return;
			}
			if (!TextUtils.isEmpty(textLink.text)) {
				textLink.layout.setVisibility(View.VISIBLE);
				textLink.textView.setText(textLink.text);
			}

			break;

		case 2:
			if (textLink.layout == null||textLink.activity==null) {
				return;
			}
			textLink.layout.setVisibility(View.GONE);
			break;

		case 3:
			if (textLink.layout == null||textLink.activity==null) {
				return;
			}
			try {
				if (null != textLink.windowManager && null != textLink.layout) {
					// After removal, windowManager, layout and the static instance are cleared, so
					// the next getInstance builds a fresh popup; a failure in removeView is only
					// logged.
					textLink.windowManager.removeView(textLink.layout);
					textLink.windowManager = null;
					textLink.layout = null;
					TextLinkPopup.instance=null;
				}
			} catch (final Exception e) {
				Logger.d("Textlink", e + "");
			}

			break;

		default:
			break;
		}

	}

}
