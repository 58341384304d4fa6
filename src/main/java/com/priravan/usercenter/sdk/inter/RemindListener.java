/*
 * A one-method listener that gets the reminder object together with an int what.
 */
package com.priravan.usercenter.sdk.inter;

import com.priravan.usercenter.sdk.item.RemindMrg;

/**
 * Receives the red-dot reminders of the float menu ("message", "gift").
 */
public interface RemindListener {

	void onRemind(RemindMrg remindMrg, int what);
}
