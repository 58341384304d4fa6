/*
 * Runs the protocol a screen has set behind a progress dialog. doInBackground calls request() on
 * target's protocol and packs the status code, the description and the parsed result into an
 * array. onPostExecute closes the dialog and unpacks the array in that same order into
 * target.onPostExecute.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.protocol.BaseProtocol;

/**
 * BaseActivity.doAsync 的异步任务：后台执行 getProtocol() 的请求，
 * 完成后在UI线程回调 onPostExecute(状态码, 描述, 结果)
 */
class AsyncDoTask extends AsyncTask {

	final BaseActivity activity;

	/**
	 * A protocol must already be set on target before execute, as FindPwdActivity does with
	 * setProtocol before doAsync.
	 */
	private final BaseActivity target;

	AsyncDoTask(BaseActivity baseActivity, BaseActivity target) {
		this.activity = baseActivity;
		this.target = target;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialogNoFullScreen();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		BaseProtocol protocol = target.getProtocol();
		int code = protocol.request();
		return new Object[] {Integer.valueOf(code), protocol.getDesc(), protocol.getResult()};
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissProgress();
		Object[] values = (Object[]) result;
		target.onPostExecute(((Integer) values[0]).intValue(), (String) values[1], values[2]);
	}
}
