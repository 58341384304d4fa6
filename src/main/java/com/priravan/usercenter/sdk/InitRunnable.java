/*
 * Runs the SDK init request in the background. On code 200 it marks the center's network as
 * available and hands the returned config list, notice list and activity to CfgControl.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.control.CfgControl;
import com.priravan.usercenter.sdk.protocol.InitTask;
import com.priravan.usercenter.sdk.util.DebugLog;

/**
 * SDK初始化线程：请求成功后标记网络可用，再由 CfgControl 加载配置
 * （挂上浮标并回调 InitSDKCallback）
 */
class InitRunnable implements Runnable {

	final AnzhiUserCenter center;

	private final InitTask task;

	InitRunnable(AnzhiUserCenter anzhiUserCenter, InitTask initTask) {
		this.center = anzhiUserCenter;
		this.task = initTask;
	}

	/**
	 * Any reply other than 200 leaves networkAvailable false and the init callback uncalled.
	 */
	@Override
	public void run() {
		// request() blocks, so this belongs on a worker thread.
		if (task.request() == 200) {
			center.networkAvailable = true;
			new CfgControl(task.getCfgList(), task.getNoticeList(), task.getActivity()).loadConfig();
		} else {
			// A failure is only logged with the server's code and text; nothing here retries it.
			DebugLog.log("初始化失败: " + task.getCode() + " " + task.getDesc());
		}
	}
}
