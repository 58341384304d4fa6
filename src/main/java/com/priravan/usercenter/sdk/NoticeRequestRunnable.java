/*
 * Background request for a notice's text link: it runs the NoticeProtocol and, only on status 200,
 * asks the popup to show its text; other statuses leave the popup unchanged.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.NoticeProtocol;

/**
 * 游戏公告请求线程
 *
 */
class NoticeRequestRunnable implements Runnable {

	final TextLinkPopup popup;

	private final NoticeProtocol request;

	NoticeRequestRunnable(TextLinkPopup textLinkPopup,
			NoticeProtocol noticeProtocol) {
		this.popup = textLinkPopup;
		this.request = noticeProtocol;
	}

	@Override
	public void run() {
		// 获取公告返回值
		if (this.request.request() == 200) {
			popup.showText();
		}
	}
}
