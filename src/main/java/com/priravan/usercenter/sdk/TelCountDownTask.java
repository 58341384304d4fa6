package com.priravan.usercenter.sdk;

/**
 * 
 * 发送延时到达消息
 *
 */
class TelCountDownTask implements Runnable {

	final BaseActivity activity;

	private final Integer what;

	TelCountDownTask(BaseActivity unbindTelActivity, Integer what2) {
		this.activity = unbindTelActivity;
		this.what = what2;
	}

	@Override
	public void run() {
		// Passes what to the activity as message 1.
		activity.sendMessage(1, what);
	}
}
