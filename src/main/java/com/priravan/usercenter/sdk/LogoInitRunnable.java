/*
 * Background start-up job for the logo screen: it runs the activity's setup steps in sequence,
 * ending with the official-login check after the server id is fetched.
 */
package com.priravan.usercenter.sdk;

class LogoInitRunnable implements Runnable {

	final LogoActivity activity;

	LogoInitRunnable(LogoActivity logoActivity) {
		this.activity = logoActivity;
	}

	@Override
	public void run() {
		// 拷贝区域信息数据库
		activity.copyProvinceData();

		// 初始化缓存
		activity.initCache();

		// 拷贝用户中心消息数据库
		activity.copyMsgDb();

		// 获取serverID
		activity.fetchServerId();

		activity.checkOfficialLogin();
	}

}
