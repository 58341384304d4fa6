package com.priravan.usercenter.sdk;

/**
 * One-shot background task: persists the current float icon position
 * (x, y).
 */
class SavePositionTask implements Runnable {
	final FloatIconMgr owner;

	SavePositionTask(FloatIconMgr mgr) {
		owner = mgr;
	}

	@Override
	public void run() {
		// The keys must match initLayoutParams. Values are read when the task runs, not when it is
		// queued.
		owner.positionStore.putInt("Laod_x",
				owner.layoutParams.x);
		owner.positionStore.putInt("Laod_y",
				owner.layoutParams.y);
	}
}
