package com.priravan.usercenter.sdk;

import java.util.TimerTask;

/**
 * Asks the UI thread to show the "passing" state on the float icon,
 * then stops the timer.
 */
class FloatPassingTask extends TimerTask {
	final FloatIconMgr owner;

	FloatPassingTask(FloatIconMgr mgr) {
		owner = mgr;
	}

	@Override
	public void run() {
		// Stopping the timer here makes this run only once per startTimer, despite the 3 s period.
		owner.postEmptyMessage(177);
		owner.stopTimer();
	}
}
