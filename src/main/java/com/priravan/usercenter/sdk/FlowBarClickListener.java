/*
 * Routes a menu entry click: a logged-in user's action id goes to the handler as message 2,
 * otherwise message 3 starts login.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class FlowBarClickListener implements View.OnClickListener {
	final FlowBarView owner;
	private final int actionId;

	FlowBarClickListener(FlowBarView flowBar, int actionId) {
		owner = flowBar;
		this.actionId = actionId;
	}

	@Override
	public void onClick(View view) {
		if (AnzhiUserCenter.islogin) {
			owner.floatMgr.postMessage(2, actionId);
		} else {
			owner.floatMgr.postEmptyMessage(3);
		}
	}
}
