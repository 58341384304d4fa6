/*
 * Runnable that hands its fixed messageValue to BindTelActivity.sendMessage under code 1 each time
 * it runs; the value is set once, at construction.
 */
package com.priravan.usercenter.sdk;

/**
 * 向绑定手机页面发送消息的任务
 * 
 */
class BindTelMessageSender implements Runnable {

	final BindTelActivity activity;

	/** 消息内容 */
	private final Integer messageValue;

	BindTelMessageSender(BindTelActivity activity, Integer messageValue) {
		super();
		this.activity = activity;
		this.messageValue = messageValue;
	}

	@Override
	public void run() {
		activity.sendMessage(1, messageValue);
	}

}
