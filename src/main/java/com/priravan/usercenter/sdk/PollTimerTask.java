package com.priravan.usercenter.sdk;

import java.util.TimerTask;

import com.priravan.usercenter.sdk.protocol.DataPollRequest;

/**
 * 定时执行数据轮询请求的task
 * 
 */
class PollTimerTask extends TimerTask {
	final FloatIconControl owner;

	private final DataPollRequest task;

	PollTimerTask(FloatIconControl owner, DataPollRequest task) {
		super();
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		// Runs on the Timer's background thread and reuses the same request object on every tick.
		task.execute();
	}

}
