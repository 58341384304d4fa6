/*
 * Relays each remind to the manager's handler, using msg as the message code, so the handling runs
 * on the handler's thread.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.inter.RemindListener;
import com.priravan.usercenter.sdk.item.RemindMrg;

class RemindForwarder implements RemindListener {
	final FloatIconMgr owner;

	RemindForwarder(FloatIconMgr mgr) {
		owner = mgr;
	}

	@Override
	public void onRemind(RemindMrg remindMrg, int msg) {
		owner.handler.obtainMessage(msg, remindMrg).sendToTarget();
	}
}
