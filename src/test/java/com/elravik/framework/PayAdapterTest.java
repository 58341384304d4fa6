/*
 * Tests the pay adapter end to end under Robolectric. A plain Activity plays the game, a stub
 * server answers the SDK, and the IAPWrapper listener appends every result code the adapter
 * reports to codes. Each test logs in the way the SDK's screens do. It then opens the pay page by
 * building the Activities the adapter starts, and ends payment through the page's JavaScript
 * bridge.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.GameChargeWebViewActivity;
import com.priravan.usercenter.sdk.LoadingActivity;
import com.priravan.usercenter.sdk.LogoActivity;
import com.priravan.usercenter.sdk.TestSupport;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.priravan.usercenter.sdk.util.CallbackCode;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PayActions;
import stubserver.StubServer;

/** The pay plugin's payForProduct as a game calls it, with its result codes. */
@RunWith(RobolectricTestRunner.class)
public class PayAdapterTest {

	private StubServer s;
	private Activity game;
	private IAPOnlineAnZhi iap;
	/**
	 * A copy-on-write list, so the listener can add codes while waitFor reads them.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

	@Before
	public void setUp() {
		TestSupport.resetSdk();
		s = TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("AnzhiAppKey", TestSupport.APP_KEY);
		params.put("AnzhiAppSecret", TestSupport.SECRET);
		PluginHelper.setParamsInfo(params);
		IAPWrapper.setResultListener((plugin, code, msg) -> codes.add(code));
		iap = new IAPOnlineAnZhi(game);
		// The adapter reports 5 once the SDK is initialised; clearing the list afterwards leaves
		// each test only its own codes.
		TestSupport.waitFor("init result", () -> codes.contains(5));
		codes.clear();
	}

	@After
	public void tearDown() {
		IAPWrapper.setResultListener(null);
	}

	@Test
	public void payForProductOpensPageForPriceTimesCountAndReportsServerResult() throws Exception {
		sdkLogin();
		iap.payForProduct(product("1.5", "3"));
		GameChargeWebViewActivity page = openedPayPage();
		PaymentItem item = (PaymentItem) page.getIntent().getSerializableExtra("EXTRA_PAYITEM");
		// A price of 1.5 times a count of 3 gives 4.5, the amount the pay page receives.
		assertEquals(4.5f, item.getMoney(), 0f);
		assertEquals(iap.getOrderId(), item.getCallBackInfo());
		// Finishing while the stub server still has the order unpaid reports 1 and closes the
		// page.
		bridge(page).payFinish();
		TestSupport.waitFor("unpaid result", () -> !codes.isEmpty());
		assertTrue(page.isFinishing());

		iap.payForProduct(product("1.5", "3"));
		page = openedPayPage();
		// Marking the second order paid before payFinish makes its result 0, so the list reads 1
		// then 0.
		PayActions.markPaid(s, iap.getOrderId());
		bridge(page).payFinish();
		TestSupport.waitFor("paid result", () -> codes.size() == 2);
		assertEquals(Arrays.asList(1, 0), codes);
	}

	@Test
	public void payWhileLoggedOutLogsInFirstThenPays() throws Exception {
		iap.payForProduct(product("2", "1"));
		TestSupport.waitFor("login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
		// With no login, paying first starts the SDK's logo screen; the pay page opens only after
		// the login completes.
		assertEquals(LogoActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		sdkLogin();
		GameChargeWebViewActivity page = openedPayPage();
		assertEquals(2f, ((PaymentItem) page.getIntent().getSerializableExtra("EXTRA_PAYITEM")).getMoney(), 0f);
	}

	@Test
	public void leavingPayPageWithoutResultGives2() throws Exception {
		sdkLogin();
		iap.payForProduct(product("1", "1"));
		GameChargeWebViewActivity page = openedPayPage();
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key reports 2 at once, with no wait, and closes the page.
		assertEquals(Arrays.asList(2), codes);
		assertTrue(page.isFinishing());
	}

	@Test
	public void refusedPaymentsGiveTheirCodes() throws Exception {
		iap.payForProduct(null);
		sdkLogin();
		iap.payForProduct(product("cheap", "1"));
		// A null product reported 1, and a price that is not a number reported 1 again.
		TestSupport.waitFor("bad price", () -> codes.size() == 2);
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the adapter reports 3.
		iap.payForProduct(product("1", "1"));
		// the game's Activity is destroyed: the host forwards it, the SDK is no longer initialised
		PluginWrapper.onDestroy();
		// Idling the main looper runs the work the destroy posted, so the next pay finds the SDK
		// uninitialised and reports 6.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		iap.payForProduct(product("1", "1"));
		assertEquals(Arrays.asList(1, 1, 3, 6), codes);
	}

	/** Logs in as the SDK's login screens do: a session, then the key_login callback. */
	private void sdkLogin() throws Exception {
		JSONObject account = s.addAccount("payer", "secret1");
		String token = s.openSession("payer");
		AnzhiUserCenter uc = AnzhiUserCenter.getInstance();
		uc.setSessionToken(token);
		// Gives the SDK callback the same 200 result its login screens deliver, then waits until
		// the framework side counts as logged in.
		uc.getCallback().onCallback(uc.getCPInfo(),
				CallbackCode.build(200, "ok", "payer", "payer", token, account.getString("uid")));
		TestSupport.waitFor("framework login", () -> AnZhiWrapper.getInstance().isLogined());
	}

	private GameChargeWebViewActivity openedPayPage() {
		TestSupport.waitFor("pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
		Intent loading = shadowOf(game).getNextStartedActivity();
		// The adapter first starts the loading screen. Building that screen with setup makes it
		// start the pay page, whose Intent carries the payment item.
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		Activity l = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
		Intent pay = shadowOf(l).getNextStartedActivity();
		return Robolectric.buildActivity(GameChargeWebViewActivity.class, pay).setup().get();
	}

	private static GameChargeWebViewActivity.PayJsCallJava bridge(GameChargeWebViewActivity page) {
		// The page registers its bridge under the JavaScript name Android; calling the bridge
		// directly does what the page's own script would do.
		return (GameChargeWebViewActivity.PayJsCallJava) shadowOf(page.getWebView()).getJavascriptInterface("Android");
	}

	private static Hashtable<String, String> product(String price, String count) {
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("Product_Name", "gold");
		p.put("Product_Price", price);
		p.put("Product_Count", count);
		p.put("EXT", "ext-1");
		return p;
	}
}
