/*
 * Runs the floating icon's UI work on the handler's thread, switching on the message code posted
 * by the manager, its timer and background tasks, the menu's click listener and remind listeners.
 * Each branch reads or changes fields of the shared FloatIconMgr.
 */
package com.priravan.usercenter.sdk;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.priravan.usercenter.sdk.item.RemindMrg;

/**
 * Dispatches messages posted from worker threads / timers to the floating
 * icon UI on the main thread.
 */
class FloatIconHandler extends Handler {
	final FloatIconMgr owner;

	FloatIconHandler(FloatIconMgr mgr) {
		owner = mgr;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			RemindMrg remindMrg = (RemindMrg) msg.obj;
			owner.menu.updateRedPoint(remindMrg.isCheck(), remindMrg.getSt());
			break;
		case 2:
			// postMessage boxes the action id into msg.obj, so it is unboxed here.
			int actionId = (Integer) msg.obj;
			FloatIconActions actionHandler = new FloatIconActions(
					owner.context);
			actionHandler.handleAction(actionId);
			break;
		case 177:
			// Posted by FloatPassingTask after the timer's three-second delay; it applies only
			// when the menu is closed and the icon sits exactly at a screen edge.
			if (owner.floatLayout != null && owner.popupWindow != null
					&& !owner.popupWindow.isShowing()
					&& ((owner.layoutParams.x == 0 || owner.layoutParams.x == owner
							.getScreenWidth()))) {
				owner.floatLayout.setBackgroundResource(owner
						.getDrawableId("anzhi_float_passing"));
				if (owner.layoutParams.x < (owner.getScreenWidth() / 2)) {
					owner.hideToLeft();
				} else {
					owner.hideToRight();
				}
			}
			break;
		case 160:
			if (owner.floatLayout != null) {
				// Posted by FishAnimTask; the new background is cast to AnimationDrawable and
				// loops until stopFishAnim stops it.
				owner.floatLayout.setBackgroundResource(owner
						.getResourceId("drawable", "anzhi_float_fish"));
				owner.fishAnim = (AnimationDrawable) owner.floatLayout
						.getBackground();
				owner.fishAnim.setOneShot(false);
				owner.fishAnim.start();
			}
			break;
		case 7:
			if (owner.popupWindow != null) {
				owner.popupWindow.dismiss();
			}
			break;
		case 3:
			AnzhiUserCenter.getInstance().login(owner.context, true);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
