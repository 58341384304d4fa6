/*
 * Delayed runnable for a countdown: when it runs, it posts message 10 with the stored countdown
 * value to the activity that created it.
 */
package com.priravan.usercenter.sdk;

/**
 * 
 * @ClassName: EmailCountDownTask 
 * @Description: 发送延时到达消息
 */
class EmailCountDownTask implements Runnable {

	final BaseActivity activity;

	private final Integer countDown;

	EmailCountDownTask(BaseActivity activity,
			Integer countDown) {
		this.activity = activity;
		this.countDown = countDown;
	}

	@Override
	public void run() {
		activity.sendMessage(10, countDown);
	}
}
