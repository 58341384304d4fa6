package com.priravan.usercenter.sdk;

/**
 * One-shot background task that waits three seconds and, if the menu is
 * not showing and the idle flag is still set, starts the "fish"
 * background animation.
 */
class FishAnimTask implements Runnable {
	final FloatIconMgr owner;

	FishAnimTask(FloatIconMgr mgr) {
		owner = mgr;
	}

	@Override
	public void run() {
		try {
			// Holds an executor thread for 3 s. idle is read after the wait, so a release within
			// that time cancels the animation.
			Thread.sleep(3000L);
			if ((owner.popupWindow == null || !owner.popupWindow.isShowing())
					&& owner.idle) {
				owner.handler.sendEmptyMessage(160);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
