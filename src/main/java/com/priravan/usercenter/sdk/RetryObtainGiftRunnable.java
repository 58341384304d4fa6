/*
 * A Runnable that restarts a gift claim.
 */
package com.priravan.usercenter.sdk;

/**
 * Claims the gift again after the delay the server asked for. An AsyncTask runs only once, so a
 * new task is started, marked as a retry ("1").
 */
class RetryObtainGiftRunnable implements Runnable {
	final ObtainGiftTask task;

	RetryObtainGiftRunnable(ObtainGiftTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// The new task reuses the old task's activity, gift bag and button, so the retry updates
		// the same button.
		new ObtainGiftTask(task.activity, task.giftBag, task.button)
				.execute(new String[] { "1", task.giftBag.getGiftId() });
	}
}
