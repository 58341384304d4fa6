/*
 * Polls the server for new gift bags and raises a gift remind when the count is not zero.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.protocol.RefreshGiftbagNumProtocol;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.TimerTask;

/**
 * Timer task that requests the gift bag count and, if it is not zero,
 * raises a {@code "gift"} remind to the registered listener.
 */
class GiftRemindTask extends TimerTask {
	final FloatIconControl control;
	private final String prefKey;

	GiftRemindTask(FloatIconControl floatIconControl, String key) {
		control = floatIconControl;
		prefKey = key;
	}

	@Override
	public void run() {
		// With no stored value the current time is used; each run then advances it by giftTime,
		// e.g. a first run at T sends T and stores T+giftTime, and the next run sends T+giftTime.
		long lastRequestTime = control.sp.getLong(prefKey,
				System.currentTimeMillis());
		Logger.d("FloaticonControl", "上一次请求时间：" + lastRequestTime);
		control.sp.edit().putLong(prefKey,
				lastRequestTime + control.giftTime).commit();
		RefreshGiftbagNumProtocol refreshGiftbagNumProtocol = new RefreshGiftbagNumProtocol(
				control.context, String.valueOf(lastRequestTime));
		int code = refreshGiftbagNumProtocol.request();
		if (200 == code) {
			// Integer.valueOf throws NumberFormatException if the result is not a decimal integer.
			int giftCount = Integer.valueOf(
					refreshGiftbagNumProtocol.getResult()).intValue();
			if (giftCount != 0
					&& AnzhiUserCenter.getInstance().getOnreferdate() != null) {
				AnzhiUserCenter.getInstance().getOnreferdate()
						.onRemind(new RemindMrg("gift", true), 1);
			}
		}
	}
}
