/*
 * Wraps a reload of the gift list for a finished ObtainGiftTask, reaching the screen through the
 * task's activity field.
 */
package com.priravan.usercenter.sdk;

/**
 * Runs in the background after a successful claim: reloads the gift list, so the remaining counts
 * and the "new gift" marker follow the server.
 */
class GiftObtainedRunnable implements Runnable {
	final ObtainGiftTask task;

	GiftObtainedRunnable(ObtainGiftTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// loadGifts posts message 1 itself, so the list and the marker are updated on the UI
		// thread afterwards.
		task.activity.loadGifts();
	}
}
