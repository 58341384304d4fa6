/*
 * Shared fixture for the Float tests. Every test starts from a reset SDK, a fresh stub server and
 * a bare Activity that plays the game. These are kept in static fields so the static helpers and
 * the waitFor lambdas can reach them. The helpers log in through the stored-session path, open the
 * icon's menu, build touch events, find views by resource name and move Robolectric's paused main
 * looper forward.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.priravan.usercenter.sdk.config.UserDao;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Set-up and helpers of the Float*Test classes (issue 5): the SDK inited on a game Activity, login, menu. */
public abstract class FloatTestBase {

	static StubServer server;
	static Activity game;

	@Before
	public void setUp() {
		// The SDK is reset both before and after each test, so singletons from one test cannot
		// carry into the next.
		TestSupport.resetSdk();
		server = TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.resetSdk();
	}

	/**
	 * Inits the SDK unless done, then logs the account in as a returning player: a stored session and
	 * LogoActivity's auto-login, which ends in LoginSuccessHandler (and starts the polls).
	 */
	static LogoActivity login(String loginName) {
		// A null CP info means the SDK has not been started yet.
		if (AnzhiUserCenter.getInstance().getCPInfo() == null) {
			TestSupport.initSdk(game);
		}
		if (!server.accounts.containsKey(loginName)) {
			server.addAccount(loginName, "secret1");
		}
		// The session token must be saved before login(game, true), so that LogoActivity takes the
		// auto-login path. The Intent that login started is then built as the real LogoActivity.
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
		// Taps the centre of the icon in window coordinates. For example, with layoutParams.x 0
		// and a 48-pixel-wide icon, x is 24.
		int x = FloatIconMgr.getInstance().layoutParams.x + icon.getWidth() / 2;
		int y = FloatIconMgr.getInstance().layoutParams.y + icon.getHeight() / 2;
		touch(icon, MotionEvent.ACTION_DOWN, x, y);
		touch(icon, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the meta state is 0. The event is recycled
		// once dispatch returns.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Lets the window views lay out. */
	static void settle() {
		// Moves the main looper's clock on by 50 ms and runs every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** waitFor that also moves the main looper's clock, for delayed posts. */
	static void waitWithClock(String what, BooleanSupplier condition) {
		// Each retry calls settle() first, so delayed posts fall due while the wait runs.
		TestSupport.waitFor(what, () -> {
			settle();
			return condition.getAsBoolean();
		});
	}

	static View view(View root, String id) {
		// The id is looked up by name in the app's package. If no view is found, the assertion
		// fails with the id name as its message.
		View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
		assertNotNull(id, v);
		return v;
	}

	static View view(Activity activity, String id) {
		return view(activity.getWindow().getDecorView(), id);
	}

	/** Whether the menu slot of the element code shows its red dot. */
	static boolean redDot(String code) {
		// Turns the code into a slot number: "message" sits at index 2, giving slot 3 and the view
		// "message_txt_3". An unknown code gives -1 + 1 = 0.
		int slot = Arrays.asList("game", "userver", "message", "forum", "gift", "personal").indexOf(code) + 1;
		return view(FloatIconMgr.getInstance().menu, "message_txt_" + slot).getVisibility() == View.VISIBLE;
	}

	/** Whether the float icon shows its badge. */
	static boolean badge() {
		return view(FloatIconMgr.getInstance().floatLayout, "txt0").getVisibility() == View.VISIBLE;
	}
}
