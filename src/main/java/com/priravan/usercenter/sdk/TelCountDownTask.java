package com.priravan.usercenter.sdk;

/**
 * 
 * 发送延时到达消息
 *
 */
class TelCountDownTask implements Runnable {

	final BaseActivity activity;

	private final Integer countDown;

	TelCountDownTask(BaseActivity activity, Integer countDown) {
		this.activity = activity;
		this.countDown = countDown;
	}

	@Override
	public void run() {
		// Passes countDown to the activity as message 1.
		activity.sendMessage(1, countDown);
	}
}
