/*
 * Stores the float layout's width, which showMenu uses as the popup's horizontal offset.
 */
package com.priravan.usercenter.sdk;

class MeasureWidthTask implements Runnable {
	final FloatIconMgr owner;

	MeasureWidthTask(FloatIconMgr mgr) {
		owner = mgr;
	}

	@Override
	public void run() {
		owner.floatWidth = owner.floatLayout.getWidth();
	}
}
