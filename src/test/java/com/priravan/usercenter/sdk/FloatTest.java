package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elravik.framework.PluginHelper;
import com.elravik.framework.UserAnZhi;
import com.priravan.usercenter.sdk.config.UserDao;

import java.time.Duration;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Issue 5, float icon and menu: attach, show/hide, drag, menu items. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {

	static StubServer server;
	static Activity game;

	@Before
	public void setUp() {
		TestSupport.resetSdk();
		server = TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.resetSdk();
	}

	@Test
	public void iconIsAttachedAtInitShownHiddenAndKeepsItsDraggedPosition() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("AnzhiAppKey", TestSupport.APP_KEY);
		params.put("AnzhiAppSecret", TestSupport.SECRET);
		PluginHelper.setParamsInfo(params);
		UserAnZhi adapter = new UserAnZhi(game);
		TestSupport.waitFor("float icon", () -> FloatIconMgr.instance != null && FloatIconMgr.instance.floatLayout != null);
		View icon = FloatIconMgr.getInstance().floatLayout;
		settle();
		assertTrue(icon.isAttachedToWindow());

		adapter.hideToolBar();
		TestSupport.waitFor("icon hidden", () -> icon.getVisibility() == View.GONE);
		adapter.showToolBar(0);
		TestSupport.waitFor("icon shown", () -> icon.getVisibility() == View.VISIBLE);

		int width = FloatIconMgr.getInstance().getScreenWidth();
		touch(icon, MotionEvent.ACTION_DOWN, 24, 49);
		touch(icon, MotionEvent.ACTION_MOVE, width - 40, 200);
		touch(icon, MotionEvent.ACTION_UP, width - 40, 200);
		assertEquals(width, FloatIconMgr.getInstance().layoutParams.x);
		TestSupport.waitFor("position saved", () -> prefs().getInt("Laod_x", -1) == width);

		TestSupport.resetSdk();
		TestSupport.initSdk(game);
		assertEquals(width, FloatIconMgr.getInstance().layoutParams.x);
		assertEquals(prefs().getInt("Laod_y", -1), FloatIconMgr.getInstance().layoutParams.y);
	}

	@Test
	public void tapOpensTheServersMenuAndEachItemItsScreen() throws Exception {
		login("player1");
		FlowBarView menu = openMenu();
		assertEquals("消息", ((TextView) view(menu, "anzhi_imagetxt_03")).getText().toString());

		String[] screens = { null, FeedbackWebViewActivity.class.getName(), MessageActivitty.class.getName(),
				AnzhiGameBbsActivity.class.getName(), GameGiftActivity.class.getName(), LoadingActivity.class.getName() };
		for (int i = 0; i < screens.length; i++) {
			view(menu, "linear_" + (i + 1)).performClick();
			TestSupport.waitFor("menu action", () -> true);
			Intent started = shadowOf(game).getNextStartedActivity();
			assertEquals(screens[i], started == null ? null : started.getComponent().getClassName());
			if (i == 5) {
				assertEquals(2, started.getIntExtra("EXTRA_SELECT", 0));
			}
		}
	}

	@Test
	public void loggedOutAMenuItemOpensTheLogin() {
		TestSupport.initSdk(game);
		FlowBarView menu = openMenu();
		view(menu, "linear_3").performClick();
		TestSupport.waitFor("login started", () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(LogoActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void beforeTheConfigArrivesATapOnlyToasts() {
		TestSupport.initSdk(game);
		AnzhiUserCenter.getInstance().setGetlayoutCfg(false);
		View icon = FloatIconMgr.getInstance().floatLayout;
		settle();
		tap(icon);
		assertTrue(!FloatIconMgr.getInstance().popupWindow.isShowing());
		assertEquals("未连接服务器，请重启应用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers shared by the Float*Test classes ----

	/** Inits the SDK, then logs the account in through LogoActivity's auto-login with a stored session. */
	static LogoActivity login(String loginName) throws Exception {
		TestSupport.initSdk(game);
		if (!server.accounts.containsKey(loginName)) {
			server.addAccount(loginName, "secret1");
		}
		UserDao.getInstance(game).saveSessionToken(server.openSession(loginName));
		AnzhiUserCenter.getInstance().login(game, true);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		TestSupport.waitFor("login", () -> AnzhiUserCenter.islogin);
		return logo;
	}

	static String uid(String loginName) {
		return server.accounts.get(loginName).optString("uid");
	}

	/** Taps the float icon and returns the menu shown. */
	static FlowBarView openMenu() {
		View icon = FloatIconMgr.getInstance().floatLayout;
		settle();
		tap(icon);
		assertTrue(FloatIconMgr.getInstance().popupWindow.isShowing());
		return FloatIconMgr.getInstance().menu;
	}

	static void tap(View icon) {
		int x = FloatIconMgr.getInstance().layoutParams.x + icon.getWidth() / 2;
		int y = FloatIconMgr.getInstance().layoutParams.y + icon.getHeight() / 2;
		touch(icon, MotionEvent.ACTION_DOWN, x, y);
		touch(icon, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Lets the window views lay out. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static View view(View root, String id) {
		View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
		assertNotNull(id, v);
		return v;
	}

	/** Whether the menu slot of the element code shows its red dot (and the icon its badge). */
	static boolean redDot(String code) {
		FlowBarView menu = FloatIconMgr.getInstance().menu;
		String[] order = { "game", "userver", "message", "forum", "gift", "personal" };
		int slot = java.util.Arrays.asList(order).indexOf(code) + 1;
		return view(menu, "message_txt_" + slot).getVisibility() == View.VISIBLE
				&& view(FloatIconMgr.getInstance().floatLayout, "txt0").getVisibility() == View.VISIBLE;
	}

	static android.content.SharedPreferences prefs() {
		return game.getSharedPreferences("anzhi_sdkcfg", Context.MODE_PRIVATE);
	}

	static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}
}
