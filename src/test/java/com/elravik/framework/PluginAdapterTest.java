/*
 * Tests how the user and pay adapters report SDK init and teardown to a host. Constructing either
 * adapter starts init with the key and secret from PluginHelper, and the results reach the
 * listeners registered in setUp. A successful init gives user 0 and pay 5; a missing key gives 1
 * and 6. After the forwarded destroy, login gives 5 and pay gives 6, and no screen opens.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.FloatIconMgr;
import com.priravan.usercenter.sdk.TestSupport;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.util.CallbackCode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The plugin adapter as a host framework drives it: init results, and the game Activity's destroy. */
@RunWith(RobolectricTestRunner.class)
public class PluginAdapterTest {

	private StubServer server;
	private ActivityController<Activity> controller;
	private Activity game;
	private final List<Integer> userCodes = new ArrayList<Integer>();
	private final List<Integer> payCodes = new ArrayList<Integer>();
	private String userMsg;

	@Before
	public void setUp() {
		server = TestSupport.freshServer();
		TestSupport.resetSdk();
		controller = Robolectric.buildActivity(Activity.class).setup();
		game = controller.get();
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("AnzhiAppKey", TestSupport.APP_KEY);
		params.put("AnzhiAppSecret", TestSupport.SECRET);
		PluginHelper.setParamsInfo(params);
		UserWrapper.setActionListener((plugin, code, msg) -> {
			userCodes.add(code);
			// The last message is kept along with the code, so the login test can check the uid.
			userMsg = msg;
		});
		IAPWrapper.setResultListener((plugin, code, msg) -> payCodes.add(code));
	}

	@Test
	public void initWithKeysGivesUserZeroAndPayFive() {
		new UserAnZhi(game);
		TestSupport.waitFor("user result 0", () -> userCodes.contains(0));
		assertTrue(AnZhiWrapper.getInstance().SDKinited());

		TestSupport.resetSdk(); // a new game process: the adapter inits only once per process
		new IAPOnlineAnZhi(game);
		TestSupport.waitFor("pay result 5", () -> payCodes.contains(5));
		// The pay adapter's init adds no user result, so the user list still holds only the first
		// 0.
		assertEquals("[0]", userCodes.toString());
	}

	@Test
	public void initWithoutAppKeyGivesUserOneAndPaySix() {
		PluginHelper.getParamsInfo().remove("AnzhiAppKey");
		new UserAnZhi(game);
		TestSupport.waitFor("user result 1", () -> userCodes.contains(1));

		TestSupport.resetSdk(); // a new game process: the adapter inits only once per process
		new IAPOnlineAnZhi(game);
		TestSupport.waitFor("pay result 6", () -> payCodes.contains(6));
		// With no app key the SDK never initialises, and no success code ever reaches the user
		// listener.
		assertFalse(AnZhiWrapper.getInstance().SDKinited());
		assertFalse(userCodes.contains(0));
	}

	@Test
	public void destroyEndsTheGameAndLaterCallsActAsNotInitialised() {
		UserAnZhi user = new UserAnZhi(game);
		IAPOnlineAnZhi iap = new IAPOnlineAnZhi(game);
		TestSupport.waitFor("user result 0", () -> userCodes.contains(0));
		AnzhiUserCenter.getInstance().setSessionToken("sid-of-the-game");

		controller.pause().stop().destroy();
		PluginWrapper.onDestroy(); // the host forwards the game Activity's destroy
		// The game counts as ended once the user center's session token has become empty.
		TestSupport.waitFor("gameOver", () -> "".equals(AnzhiUserCenter.getInstance().getSessionToken()));
		// Clearing the float icon here lets the final assertNull show that showToolBar created
		// none after the destroy.
		FloatIconMgr.instance = null;

		user.login();
		user.showToolBar(0);
		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Name", "gold");
		product.put("Product_Price", "1");
		product.put("Product_Count", "1");
		iap.payForProduct(product);
		TestSupport.waitFor("login 5 and pay 6", () -> userCodes.contains(5) && payCodes.contains(6));
		// Nothing was started: the login and pay calls answered with codes only.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(FloatIconMgr.instance);
	}

	@Test
	public void sdkLoginPassesTheFrameworkTokenCheckOnlyWithAnOpenSession() {
		UserAnZhi user = new UserAnZhi(game);
		TestSupport.waitFor("user result 0", () -> userCodes.contains(0));
		String uid = server.addAccount("player", "secret1").optString("uid");
		String sid = server.openSession("player");
		AnzhiCallback sdk = AnzhiUserCenter.getInstance().getCallback();

		// While the stub server still holds the session, the login result passes the framework's
		// token check: code 2, with the uid as the message.
		sdk.onCallback(null, CallbackCode.buildLoginResult(200, "ok", "player", "player", sid, uid));
		TestSupport.waitFor("user result 2", () -> userCodes.contains(2));
		assertEquals(uid, userMsg);
		assertTrue(user.isLogined());

		// Once the session is gone, the same result fails the check: code 5, and the adapter is
		// logged out.
		server.sessions.clear();
		sdk.onCallback(null, CallbackCode.buildLoginResult(200, "ok", "player", "player", sid, uid));
		TestSupport.waitFor("user result 5", () -> userCodes.contains(5));
		assertFalse(user.isLogined());
	}
}
