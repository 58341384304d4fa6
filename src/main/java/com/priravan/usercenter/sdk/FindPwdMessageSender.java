/*
 * Runnable that hands its fixed messageValue to FindPwdActivity.sendMessage under code 20 each
 * time it runs.
 */
package com.priravan.usercenter.sdk;

/**
 * 向找回密码页面发送消息的任务
 */
class FindPwdMessageSender implements Runnable {
	final FindPwdActivity activity;

	/** 消息内容 */
	private final Integer messageValue;

	FindPwdMessageSender(FindPwdActivity activity, Integer messageValue) {
		super();
		this.activity = activity;
		this.messageValue = messageValue;
	}

	@Override
	public void run() {
		activity.sendMessage(20, messageValue);
	}

}
