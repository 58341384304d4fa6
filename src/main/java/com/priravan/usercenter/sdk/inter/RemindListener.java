package com.priravan.usercenter.sdk.inter;

import com.priravan.usercenter.sdk.item.RemindMrg;

/**
 * Receives the red-dot reminders of the float menu ("message", "gift").
 */
public interface RemindListener {

	void onRemind(RemindMrg remindMrg, int what);

	/** A reminder raised by a data refresh; handled like any other reminder. */
	default void onRefresh(RemindMrg remindMrg, int what) {
		onRemind(remindMrg, what);
	}
}
