/*
 * TimerTask that calls its DataPollRequest's execute on the Timer thread each time it fires;
 * FloatIconControl schedules it, and the owner field is stored but not read here.
 */
package com.priravan.usercenter.sdk;

import java.util.TimerTask;

import com.priravan.usercenter.sdk.protocol.DataPollRequest;

/**
 * 定时执行数据轮询请求的task
 * 
 */
class PollTimerTask extends TimerTask {
	final FloatIconControl owner;

	private final DataPollRequest request;

	PollTimerTask(FloatIconControl owner, DataPollRequest request) {
		super();
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		request.execute();
	}

}
