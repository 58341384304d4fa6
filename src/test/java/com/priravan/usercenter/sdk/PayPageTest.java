/*
 * Robolectric tests of the pay flow, the currency screen's pay-password switch and the pay area's
 * web pages. Each test starts from a reset SDK and a fresh StubServer whose one account holds
 * azmoney 88 and TEL, with an open session copied onto AnzhiUserCenter. Screens are reached by
 * following the intents each activity records (game, then LoadingActivity, then the pay or web
 * screen) through next, which builds the target from that same intent so its extras arrive. Views
 * are found by resource name, and pay-password screens take their SMS code from the server's
 * sentCodes map.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.TextView;

import com.priravan.usercenter.sdk.util.CryptoUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The pay page, the currency screen with the pay password, and the pay area's web pages. */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {

	/**
	 * Used as the account's phone, as the user info's phone and as the key under which the server
	 * stores SMS codes, so all three must stay equal.
	 */
	private static final String TEL = "13800001111";

	private StubServer s;
	private Activity game;
	private String token;

	@Before
	public void setUp() throws Exception {
		// Reset comes first so the singletons are rebuilt on this test's activity rather than on
		// one from an earlier test.
		TestSupport.resetSdk();
		s = TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.initSdk(game);
		// The 88 is what the top-up page is later expected to show in its body.
		s.addAccount("payer", "secret1").put("azmoney", 88).put("telphone", TEL);
		token = s.openSession("payer");
		// The pay page and the password screens read the token and phone from the singleton, so
		// both must match the server account opened above.
		AnzhiUserCenter.getInstance().setSessionToken(token);
		AnzhiUserCenter.getInstance().getUserInfo().setTel(TEL);
	}

	@Test
	public void payWithPriceZeroLetsPlayerChooseAndBadArgumentsOpenNothing() throws Exception {
		// A price of 0 still opens the pay page, and the money sent to it parses back to exactly
		// 0.
		AnzhiUserCenter.getInstance().pay(game, 0, 0f, "gold", "order-7");
		GameChargeWebViewActivity page = payPage();
		JSONObject msg = page.getMSG();
		assertEquals(0f, Float.parseFloat(msg.getString("money")), 0f);
		assertEquals(token, msg.getString("sessiontoken"));

		// A negative price and a null product name must start nothing; the first call's intent was
		// already taken by payPage, so the null check covers only these two calls.
		AnzhiUserCenter.getInstance().pay(game, 0, -1f, "gold", "order-8");
		AnzhiUserCenter.getInstance().pay(game, 0, 6f, null, "order-9");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void payPasswordSetAndClearChangeWhatServerReports() {
		// currencyScreen waits until the label shows the "not set" string, so the click happens
		// after the server's state has been loaded.
		AnzhiCurrencyActivity currency = currencyScreen("anzhi_no_has_setted");
		view(currency, "setting_charge_pwd_layout").performClick();
		PwdSettingActivity set = next(currency, PwdSettingActivity.class);
		// The set screen fills in the phone from the user info.
		assertEquals(TEL, set.telEdit.getText().toString());
		fill(set, "code_et", smsCode(set), "pwd_et", "pay123", "confirm_pwd_et", "pay123");
		view(set, "submit").performClick();
		// Submitting runs in the background, and the screen finishing is the only sign it is done.
		TestSupport.waitFor("password set", set::isFinishing);
		// The default 0 differs from the expected 1, so the assertion proves the extra was really
		// set.
		assertEquals(1, shadowOf(set).getResultIntent().getIntExtra("ispaypwd", 0));

		currency = currencyScreen("anzhi_has_setted");
		view(currency, "setting_charge_pwd_layout").performClick();
		PwdSettingClearActivity clear = next(currency, PwdSettingClearActivity.class);
		fill(clear, "code_et", smsCode(clear), "pwd_et", "pay123");
		view(clear, "submit").performClick();
		TestSupport.waitFor("password cleared", clear::isFinishing);
		// Here the default is 1, so reading 0 proves the clear screen reported the cleared state.
		assertEquals(0, shadowOf(clear).getResultIntent().getIntExtra("ispaypwd", 1));
		// A new screen that reads "not set" again shows that the clear reached the server and not
		// only the result intent.
		currencyScreen("anzhi_no_has_setted");
	}

	@Test
	public void mismatchedConfirmationIsRefused() {
		// Built on its own because the mismatch must be caught locally, before any request.
		PwdSettingActivity set = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
		fill(set, "code_et", "123456", "pwd_et", "pay123", "confirm_pwd_et", "pay124");
		view(set, "submit").performClick();
		assertEquals(set.getString("anzhi_user_pwd_no_same"), ShadowToast.getTextOfLatestToast());
		// No recorded call proves the confirmation check runs before the request is sent.
		assertTrue(s.callsTo("/api/setpaypwd").isEmpty());
	}

	@Test
	public void orderRecordAndTopUpPagesOpenWithSession() throws Exception {
		AnzhiCurrencyActivity currency = currencyScreen("anzhi_no_has_setted");
		view(currency, "anzhi_chongzhi_layout").performClick();
		// The page the server serves for the top-up screen's post shows the account's balance 88.
		assertTrue(served(next(currency, CurrencyChargeWebViewActivity.class)).contains("余额 88"));

		AnzhiUserCenter.getInstance().pay(game, 0, 6f, "gold", "order-7");
		// The order-record page is opened through the JavaScript object the pay page registers
		// under the name "Android", as the page's own script would call it.
		GameChargeWebViewActivity page = payPage();
		((GameChargeWebViewActivity.PayJsCallJava) shadowOf(page.getWebView()).getJavascriptInterface("Android"))
				.showOrderRecord("order-7");
		OrderRecodeWebViewActivity record = next(page, OrderRecodeWebViewActivity.class);
		// The record screen's message carries the same session token, and the served page shows
		// order-7 as not yet paid.
		assertEquals(token, record.getMSG().getString("sessiontoken"));
		assertTrue(served(record).contains("订单 order-7 未支付"));
	}

	@Test
	public void failedPageLoadShowsErrorLayerAndTapCloses() {
		CurrencyChargeWebViewActivity page = Robolectric.buildActivity(CurrencyChargeWebViewActivity.class).setup().get();
		// The page's WebViewClient gets a load error, code -2; idling then runs whatever UI work
		// the error posted.
		shadowOf(page.getWebView()).getWebViewClient().onReceivedError(page.getWebView(), -2, "down", "http://x/");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The failed load hides the WebView, and tapping the error layer finishes the screen.
		assertEquals(View.GONE, page.getWebView().getVisibility());
		view(page, "errorLay").performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void payPageConfirmDialogAnswersThePage() {
		AnzhiUserCenter.getInstance().pay(game, 0, 6f, "gold", "order-7");
		GameChargeWebViewActivity page = payPage();
		final AtomicBoolean confirmed = new AtomicBoolean();
		// The JsResult's listener copies getResult into confirmed, so the test sees what the
		// dialog answered to the page.
		JsResult result = new JsResult(r -> confirmed.set(r.getResult()));
		// onJsConfirm returning true means the client showed its own dialog; pressing its positive
		// button must then confirm the result.
		assertTrue(shadowOf(page.getWebView()).getWebChromeClient().onJsConfirm(page.getWebView(), "u", "pay?", result));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's posted work reach the JsResult before it is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(confirmed.get());
	}

	/**
	 * Must run right after pay: pay records a start of LoadingActivity on the game, and that
	 * loading screen in turn starts the pay page.
	 */
	private GameChargeWebViewActivity payPage() {
		Intent loading = shadowOf(game).getNextStartedActivity();
		Activity l = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
		return next(l, GameChargeWebViewActivity.class);
	}

	/** A fresh currency screen, once it shows the server's pay-password state (a string name). */
	private AnzhiCurrencyActivity currencyScreen(String state) {
		AnzhiCurrencyActivity a = Robolectric.buildActivity(AnzhiCurrencyActivity.class).setup().get();
		TextView label = (TextView) view(a, "iv_switch");
		// Polls because the label changes only after the screen's background request returns.
		TestSupport.waitFor(state, () -> a.getString(state).equals(label.getText().toString()));
		return a;
	}

	/** Asks for the SMS code on a pay-password screen and reads it back from the server. */
	private String smsCode(BaseActivity screen) {
		// Dropping any earlier code makes the wait below need a fresh one sent for this click.
		s.sentCodes.remove(TEL);
		view(screen, "getcode_b").performClick();
		// the countdown starts once the task is done, so its own write of the code is behind us
		TestSupport.waitFor("sms code", () -> s.sentCodes.containsKey(TEL) && !view(screen, "getcode_b").isEnabled());
		return s.sentCodes.get(TEL);
	}

	/**
	 * Arguments alternate view id and text; an odd count fails on the last id with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity a, String... idAndText) {
		for (int i = 0; i < idAndText.length; i += 2) {
			((TextView) view(a, idAndText[i])).setText(idAndText[i + 1]);
		}
	}

	private static View view(Activity a, String id) {
		// getIdentifier gives 0 for an unknown name, so a misspelt id shows up later as a null
		// view at the caller.
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once when a different screen was started, before anything is built from the
		// intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The page the server gives for what the web screen posts (the WebView loads nothing here). */
	private static String served(BaseWebViewActivity page) throws Exception {
		// The URL joins the screen's request URL, its path, its interface name and the app key;
		// the body is the screen's post data encrypted with SECRET, as the server expects.
		URL url = new URL(page.getRequestURL() + page.getURL() + "?interfaceName=" + page.getInterfaceName()
				+ "&appKey=" + TestSupport.APP_KEY);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(CryptoUtil.encrypt(page.getPostData(), TestSupport.SECRET).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// Reads the whole response as UTF-8, so the tests can search it for text.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
