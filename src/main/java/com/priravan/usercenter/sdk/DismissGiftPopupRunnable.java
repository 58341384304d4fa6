/*
 * Delayed closer for the gift popup. The isShowing check means nothing happens if the popup was
 * already closed before the delay ran out.
 */
package com.priravan.usercenter.sdk;

import android.widget.PopupWindow;

/**
 * Closes the "claimed" popup; ObtainGiftTask posts it 3 s after a successful claim.
 */
class DismissGiftPopupRunnable implements Runnable {
	final ObtainGiftTask task;
	private final PopupWindow popupWindow;

	DismissGiftPopupRunnable(ObtainGiftTask task, PopupWindow popupWindow) {
		this.task = task;
		this.popupWindow = popupWindow;
	}

	@Override
	public void run() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
