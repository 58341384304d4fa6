package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.config.MessageStore;
import com.priravan.usercenter.sdk.protocol.FloatViewHost;

import java.util.TimerTask;

/**
 * Timer task that clears the stored messages and then refreshes the
 * given float view host.
 */
class FloatShowTask extends TimerTask {
	final FloatIconControl control;
	private final FloatViewHost request;

	FloatShowTask(FloatIconControl floatIconControl, FloatViewHost floatViewHost) {
		control = floatIconControl;
		request = floatViewHost;
	}

	@Override
	public void run() {
		// Expired messages are cleared before the refresh, so the host redraws without them. Both
		// steps run on the timer's thread.
		MessageStore.getInstance(control.context).clearExpired();
		request.refresh();
	}
}
