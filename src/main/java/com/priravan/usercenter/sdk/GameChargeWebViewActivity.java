/*
 * Shows the server's pay page for one PaymentItem inside the base web screen and turns the page's
 * finish signal into a result query to the server. The base class builds the page from getURL,
 * getMSG and getEXT, and it exposes PayJsCallJava to the page. payFinish calls queryPayResult,
 * which runs the request on cachedThreadPool and posts message 1. onHandlerMessage then passes
 * that string to the game's callback and calls finishAll. getMSG and queryPayResult both read
 * payItem, so initIntent must have stored it before either runs. JavaScript alerts, confirms and
 * prompts are redrawn as native dialogs.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.priravan.usercenter.sdk.protocol.PayResultRequest;
import com.priravan.usercenter.sdk.util.CallbackCode;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's pay page: the server's page for the PaymentItem (EXTRA_PAYITEM) and the session.
 * When the page reports that the player is done, the order's result is asked of the server and
 * handed to the game as key_pay (200 paid, 201 still paying, other codes failed); then the SDK
 * screens close with the tag "gamePay". Leaving the page without a result closes them the same way.
 */
public class GameChargeWebViewActivity extends BaseWebViewActivity {

	/**
	 * Set once from the launching intent. getMSG reads it for the page's order fields, and
	 * queryPayResult reads it for the order id to check.
	 */
	private PaymentItem payItem;

	@Override
	public void initIntent(Intent intent) {
		// With no EXTRA_PAYITEM extra, payItem is null, and both getMSG and queryPayResult
		// dereference it.
		payItem = (PaymentItem) intent.getSerializableExtra("EXTRA_PAYITEM");
	}

	@Override
	public String getURL() {
		return "mweb";
	}

	@Override
	public String getInterfaceName() {
		return "gamePay";
	}

	@Override
	public JSONObject getMSG() {
		JSONObject json = new JSONObject();
		try {
			json.put("time", getTime());
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("which", payItem.getWhich());
			// 0 lets the player choose the amount on the page
			json.put("money", String.valueOf(payItem.getMoney()));
			json.put("desc", payItem.getDesc());
			// The same callback info is sent here as orderid and later passed to PayResultRequest,
			// so the page and the result query refer to one order.
			json.put("orderid", payItem.getCallBackInfo());
		} catch (JSONException e) {
			// A failed put is only logged; the partly filled object is still returned to the page
			// builder.
			Logger.e("GameChargeWebViewActivity", e);
		}
		return json;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public JsBridgeInterface getJsCallJavaInterface() {
		// A new bridge is made on each call; it holds this screen so that payFinish and
		// showOrderRecord can reach it.
		return new PayJsCallJava(this);
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_pay");
	}

	@Override
	protected String getActivityTag() {
		return AnzhiUserCenter.GAMEPAY;
	}

	@Override
	public void onNaviBack() {
		// Back first walks the page's own history while the WebView is showing. Only when there is
		// nothing to go back to does it close the SDK screens, and then no order query is made.
		if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finishAll();
		}
	}

	/** Asks the server for the order's result off the UI thread; the answer comes as message 1. */
	void queryPayResult() {
		// request() blocks, so it must stay off both the UI thread and the thread that delivers
		// the page's JavaScript calls.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				PayResultRequest request = new PayResultRequest(GameChargeWebViewActivity.this,
						mCpInfo, payItem.getCallBackInfo());
				int code = request.request();
				// buildPayResult packs the code and the server's text into the single string the
				// game callback receives.
				sendMessage(1, CallbackCode.buildPayResult(code, request.getDesc()));
			}
		});
	}

	@Override
	public void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		// Only message 1 ends the screen; other messages go no further than the base handler
		// called above.
		if (msg.what == 1) {
			AnzhiCallback callback = AnzhiUserCenter.getInstance().getCallback();
			// With no game callback registered, the result is dropped, but the screens still
			// close.
			if (callback != null) {
				callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(), (String) msg.obj);
			}
			finishAll();
		}
	}

	@Override
	public boolean onJsCallAlert(WebView view, String url, String message, JsResult result) {
		// setCancelable(false) means the dialog can only end through one of its two buttons, whose
		// listeners get the JsResult.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsAlertCancelListener(this, result))
				.show();
		// Returning true tells the caller that the dialog is handled here, so the page's script
		// waits for the listeners.
		return true;
	}

	@Override
	public boolean onJsCallConfirm(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsAlertCancelListener(this, result))
				.show();
		return true;
	}

	@Override
	public boolean onJsCallPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		// Unlike alert and confirm, this dialog can be cancelled, so a third listener covers the
		// back-press case for the prompt result.
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsPromptOkListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsPromptCancelListener(this, result))
				.setOnCancelListener(new JsPromptDismissListener(this, result))
				.show();
		return true;
	}

	/** What the pay page calls as window.Android (on the WebView's thread). */
	public static class PayJsCallJava implements JsBridgeInterface {

		final GameChargeWebViewActivity activity;

		PayJsCallJava(GameChargeWebViewActivity activity) {
			this.activity = activity;
		}

		/** The player is done on the page, paid or not. */
		@JavascriptInterface
		public void payFinish() {
			// queryPayResult only queues a task, so the page's call returns without waiting for
			// the server.
			activity.queryPayResult();
		}

		/** Opens the record of an order. */
		@JavascriptInterface
		public void showOrderRecord(String orderId) {
			// The order record screen opens on top of this one; the pay page stays open
			// underneath.
			Intent intent = new Intent(activity, OrderRecodeWebViewActivity.class);
			intent.putExtra("EXTRA_ORDER_ID", orderId);
			activity.startActivity(intent);
		}
	}
}
