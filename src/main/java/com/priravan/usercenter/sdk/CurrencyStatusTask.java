/*
 * Reads the pay-password state in the background for AnzhiCurrencyActivity. doInBackground returns
 * PayStatusProtocol's result. onPostExecute stores that result in hasPayPassword and then calls
 * refreshPasswordState.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.protocol.PayStatusProtocol;

/**
 * Asks the server whether the account has a pay password and shows the answer on the currency
 * screen.
 */
class CurrencyStatusTask extends AsyncTask {

	final AnzhiCurrencyActivity activity;

	CurrencyStatusTask(AnzhiCurrencyActivity anzhiCurrencyActivity) {
		this.activity = anzhiCurrencyActivity;
	}

	@Override
	protected Object doInBackground(Object... args) {
		PayStatusProtocol protocol = new PayStatusProtocol(activity, activity.cpInfo);
		protocol.request();
		return protocol.getResult();
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is read as an Integer whatever status code the request returned.
		activity.hasPayPassword = ((Integer) result).intValue();
		activity.refreshPasswordState();
	}
}
