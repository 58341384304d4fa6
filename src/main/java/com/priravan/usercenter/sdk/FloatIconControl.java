/*
 * Runs the float icon's background polling on three java.util.Timer instances: data, message and
 * gift. getInstance lazily creates one shared instance that keeps the first context passed in.
 * Each start method reads its period in milliseconds, makes a new Timer if stopTimers has nulled
 * its own, and schedules its task to run at once and then once per period. stopTimers cancels and
 * drops all three, so any later start works on fresh timers.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.item.FlowBarCfgInfo;
import com.priravan.usercenter.sdk.protocol.DataPollRequest;
import com.priravan.usercenter.sdk.protocol.FloatViewHost;
import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.Timer;

/**
 * 悬浮窗跟后台的请求
 */
public class FloatIconControl {
	private static FloatIconControl instance;
	private Timer messageTimer,giftTimer,pollTimer;
	/**
	 * Default period of 1000000 ms, about 16.7 minutes, kept until a start method reads a
	 * configured value.
	 */
	private int messageTime=1000000,pollTime=1000000;
	int giftTime=1000000;
	Context context;
	private SdkConfigStore configStore;
	SharedPreferences sp;
	public FloatIconControl(Context context) {
		messageTimer = new Timer();
		giftTimer=new Timer();
		pollTimer=new Timer();
		this.context = context;
		sp = context.getSharedPreferences("login_info",Context.MODE_PRIVATE);
		configStore= SdkConfigStore.getInstance(context);
	}

	public static FloatIconControl getInstance(Context context) {
		if (null == instance) {
			instance = new FloatIconControl(context);
		}
		return instance;
	}

	public void startDataPoll(){
		// 1000000 is the fallback passed to getInt along with POLL_TIME.
		pollTime=configStore.getInt(ActivityTags.POLL_TIME, 1000000);
		DataPollRequest pollRequest = new DataPollRequest(this.context,
				AnzhiUserCenter.getInstance().getCPInfo());
		if (pollTimer == null) {
			pollTimer = new Timer();
		}

		// Delay 0 runs the first poll at once; each call adds another repeating task to the same
		// timer.
		pollTimer.schedule(new PollTimerTask(this, pollRequest), 0, pollTime);
	}
	/**
	 * 开启消息定时刷新
	 */
	public void startMessagePoll() {
		try {
			// Any exception from here to the schedule call, such as a missing "message" entry, is
			// caught below, so nothing is scheduled and the failure is only logged.
			messageTime=FlowBarCfgInfo.getInstance().jsonPolltime.getInt("message");
		FloatViewHost messageRequest = new FloatViewHost(
				this.context,
				AnzhiUserCenter.getInstance().getCPInfo());
		if (messageTimer == null) {
			messageTimer = new Timer();
		}
		messageTimer.schedule(new FloatShowTask(this, messageRequest), 0,
				messageTime);
		} catch (Exception e) {
			Logger.d("FloaticonControl", "消息线程==============" + e);
		}
	}

	public void stopTimers() {
		if (pollTimer != null) {
			// A cancelled Timer cannot accept new tasks, so the field is nulled and the start
			// methods build a new one.
			pollTimer.cancel();
			pollTimer = null;
		}
		if (giftTimer != null) {
			giftTimer.cancel();
			giftTimer = null;
		}
		if (messageTimer != null) {
			messageTimer.cancel();
			messageTimer = null;
		}
	}
	/**
	 * 开启礼包定时刷新
	 */
	public void startGiftPoll() {
		try {
			// Same pattern as the message poll: a failure to read "gift" or the uid is only logged
			// and schedules nothing.
			giftTime=FlowBarCfgInfo.getInstance().jsonPolltime.getInt("gift");
		// The uid is read once, when the poll starts, and passed to GiftRemindTask.
		String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		if (giftTimer == null) {
			giftTimer = new Timer();
		}
		giftTimer.schedule(new GiftRemindTask(this, uid), 0, giftTime);
		} catch (Exception e) {
			Logger.d("FloaticonControl", "礼包线程==============" + e);
		}
	}

}
