/*
 * Tests the floating icon and its menu. They cover attaching the icon at init, hiding and showing
 * it through the game adapter, the drag that sets its position and is saved and restored, and
 * where each menu entry leads. Logged-out and not-yet-configured states are covered too. The icon
 * is found through the static FloatIconMgr, and touches are sent at the coordinates held in its
 * layoutParams.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elravik.framework.PluginHelper;
import com.elravik.framework.UserAnZhi;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.FloatActions;

/** Issue 5, float icon and menu: attach, show/hide, drag, menu items. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest extends FloatTestBase {

	@Test
	public void iconIsAttachedAtInitShownHiddenAndKeepsItsDraggedPosition() {
		// The app key and secret are handed over through PluginHelper before UserAnZhi is built,
		// since its constructor is what starts the SDK and, as the wait shows, creates the icon
		// off the test thread.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("AnzhiAppKey", TestSupport.APP_KEY);
		params.put("AnzhiAppSecret", TestSupport.SECRET);
		PluginHelper.setParamsInfo(params);
		UserAnZhi adapter = new UserAnZhi(game);
		TestSupport.waitFor("float icon", () -> FloatIconMgr.instance != null && FloatIconMgr.instance.floatLayout != null);
		View icon = FloatIconMgr.getInstance().floatLayout;
		// Attaching to the window is posted on the main looper, so it is only seen after settle().
		settle();
		assertTrue(icon.isAttachedToWindow());

		adapter.hideToolBar();
		TestSupport.waitFor("icon hidden", () -> icon.getVisibility() == View.GONE);
		adapter.showToolBar(0);
		TestSupport.waitFor("icon shown", () -> icon.getVisibility() == View.VISIBLE);

		SharedPreferences cfg = game.getSharedPreferences("anzhi_sdkcfg", Context.MODE_PRIVATE);
		int width = FloatIconMgr.getInstance().getScreenWidth();
		// After this drag the icon ends at x equal to the screen width, not at the point of
		// release. The x value is stored as "Laod_x" in the "anzhi_sdkcfg" preferences, and y as
		// "Laod_y".
		touch(icon, MotionEvent.ACTION_DOWN, 24, 49);
		touch(icon, MotionEvent.ACTION_MOVE, width - 40, 200);
		touch(icon, MotionEvent.ACTION_UP, width - 40, 200);
		assertEquals(width, FloatIconMgr.getInstance().layoutParams.x);
		TestSupport.waitFor("position saved", () -> cfg.getInt("Laod_x", -1) == width);

		// After a restart, x and y are read back from those preferences.
		TestSupport.resetSdk();
		TestSupport.initSdk(game);
		assertEquals(width, FloatIconMgr.getInstance().layoutParams.x);
		assertEquals(cfg.getInt("Laod_y", -1), FloatIconMgr.getInstance().layoutParams.y);
	}

	@Test
	public void tapOpensTheServersMenuAndEachItemItsScreen() throws Exception {
		login("player1");
		FlowBarView menu = openMenu();
		assertEquals("消息", ((TextView) view(menu, "anzhi_imagetxt_03")).getText().toString());

		// screens[i] is the activity expected from "linear_" + (i + 1). A null entry means that
		// entry starts no activity. The sixth entry also passes EXTRA_SELECT 2 to LoadingActivity.
		String[] screens = { null, FeedbackWebViewActivity.class.getName(), MessageActivitty.class.getName(),
				AnzhiGameBbsActivity.class.getName(), GameGiftActivity.class.getName(), LoadingActivity.class.getName() };
		for (int i = 0; i < screens.length; i++) {
			view(menu, "linear_" + (i + 1)).performClick();
			settle();
			Intent started = shadowOf(game).getNextStartedActivity();
			assertEquals(screens[i], started == null ? null : started.getComponent().getClassName());
			if (i == 5) {
				assertEquals(2, started.getIntExtra("EXTRA_SELECT", 0));
			}
		}
	}

	@Test
	public void anEntryUnknownToTheSdkIsSkippedAndALaterItemStillTakesTouchAndClick() throws Exception {
		// Entry 1 is replaced by the code "shop", which the SDK does not know. The message entry
		// is still reached as "linear_3".
		FloatActions.replaceBarEntry(server, 1, "shop");
		login("player1");
		FlowBarView menu = openMenu();
		View message = view(menu, "linear_3");
		// The touch pair is sent before the click to show that the item still receives touch
		// events, as well as clicks, after the skipped entry.
		touch(message, MotionEvent.ACTION_DOWN, 1, 1);
		touch(message, MotionEvent.ACTION_UP, 1, 1);
		message.performClick();
		settle();
		assertEquals(MessageActivitty.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutAMenuItemOpensTheLogin() {
		TestSupport.initSdk(game);
		FlowBarView menu = openMenu();
		view(menu, "linear_3").performClick();
		// The login screen is started off the test thread, so peek is retried without taking the
		// Intent off the queue.
		TestSupport.waitFor("login started", () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(LogoActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void beforeTheConfigArrivesATapOnlyToasts() {
		TestSupport.initSdk(game);
		// Marks the layout config as not received. The tap then shows only a toast and opens no
		// popup.
		AnzhiUserCenter.getInstance().setGetlayoutCfg(false);
		View icon = FloatIconMgr.getInstance().floatLayout;
		settle();
		tap(icon);
		assertFalse(FloatIconMgr.getInstance().popupWindow.isShowing());
		assertEquals("未连接服务器，请重启应用", ShadowToast.getTextOfLatestToast());
	}
}
