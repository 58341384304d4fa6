/*
 * Defines the back, finish and tab hooks that subclasses fill in; onBackPressed and the network
 * thread call them. The static order, user and tab fields are shared by every pay screen in the
 * process, so one screen's change is seen by the next. Clearing mMerchantOrder on exit or on
 * success ends the payment for all of them. startNetConnect uses isNetConnecting to let only one
 * request run, and clears it on the UI thread before netConnectFinish.
 */
package com.unionpay.upomp.tbow.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.unionpay.upomp.tbow.network.upay.UPay_Request;
import com.unionpay.upomp.tbow.utils.MerchantOrder;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;
import com.unionpay.upomp.tbow.utils.UPay_User;

/**
 * Base of the payment screens: the order and card of the running payment, the back key and tab
 * hooks, the exit and timeout dialogs, toasts, and the network connection that runs one request at
 * a time and reports its end through netConnectFinish().
 */
public abstract class BasePayActivity extends MyBaseActivity {

	/**
	 * Static and shared across the screens; it becomes null once the payment is left or paid.
	 */
	static MerchantOrder mMerchantOrder;
	static UPay_User mUPay_User;
	/** Mobile numbers of earlier card auths, offered on the auth page. */
	static String[] oldUserMobile = new String[0];
	/** The selected tab: 0 bank card, 2 cash card. */
	static int imageButtonState = 0;

	Context mContext;
	/** The request of the connection, the last one started. */
	UPay_Request mNetRequest;
	/**
	 * Touched only on the main thread: set in startNetConnect and cleared in the runnable posted
	 * back to it.
	 */
	private boolean isNetConnecting = false;
	private ProgressDialog mProgressDialog;

	public abstract void onMyBackPressed();

	protected abstract void netConnectFinish();

	public abstract void tab1Button();

	public abstract void tab2Button();

	public abstract void tab3Button();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void onBackPressed() {
		onMyBackPressed();
	}

	/** A paid order ends the flow: the screen that started the next one finishes with it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from a child screen is passed up the chain, so each screen back to the first
		// clears the order and finishes in turn.
		if (resultCode == RESULT_OK) {
			mMerchantOrder = null;
			setResult(RESULT_OK);
			finish();
		}
	}

	public void setImageButtonState(int state) {
		imageButtonState = state;
	}

	/** Asks before leaving the payment; leaving drops the order. */
	public void exitDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getResourceString("upomp_tbow_exit_pay"))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mMerchantOrder = null;
								finish();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** True when the last request timed out: the screen then says so and closes. */
	protected boolean timeoutExitDialog() {
		// isTimeout is read after the request has ended; with no request there is nothing to
		// report.
		if (mNetRequest == null || !mNetRequest.isTimeout) {
			return false;
		}
		// The progress dialog is closed first so it is not left showing behind the timeout dialog.
		netConnectProgressCancel();
		new AlertDialog.Builder(this)
				.setMessage(getResourceString("upomp_tbow_timeout"))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Finishes without setResult(RESULT_OK), so the earlier screens do
								// not close with it.
								finish();
							}
						}).show();
		return true;
	}

	public void netConnectProgressCancel() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Set to null so that a second call does nothing.
			mProgressDialog = null;
		}
	}

	public void ToastInfo(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the request on a worker thread with a progress dialog (cancelling it marks the request
	 * isMyCancel), then calls netConnectFinish() on the main thread. A request started while
	 * another runs is refused (false).
	 */
	public boolean startNetConnect(final UPay_Request request) {
		// A second start while one request runs is refused and not queued.
		if (isNetConnecting) {
			return false;
		}
		isNetConnecting = true;
		mNetRequest = request;
		// Reset so that a request object reused after a cancel is not still marked as cancelled.
		request.isMyCancel = false;
		// The dialog is cancelable: cancelling it only flags the request, and the thread still
		// runs request() to its end.
		mProgressDialog = ProgressDialog.show(this, null,
				getResourceString("upomp_tbow_connecting"), true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						request.isMyCancel = true;
					}
				});
		new Thread() {
			@Override
			public void run() {
				// Blocks the worker thread, not the UI thread.
				request.request();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared before the finish hook runs, so netConnectFinish can start the
						// next request.
						isNetConnecting = false;
						// Skipped while the screen is closing, so no finish handling runs on a
						// finishing activity.
						if (!isFinishing()) {
							netConnectFinish();
						}
					}
				});
			}
		}.start();
		return true;
	}
}
