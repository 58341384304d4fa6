/*
 * Tests the gift side of the float menu against a stub server, using the FloatTestBase helpers for
 * login, the red dots, the icon badge and running posted work. A gift poll, seen as G_FLUSH_GIFT
 * key requests, raises the gift dot when a gift appeared since the last poll; opening the gift
 * list clears it. The list, detail and claim tests build GameGiftActivity directly and read its
 * static giftBags.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.GameGiftBag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.FloatActions;

/** Issue 5, gifts: the count poll's dot, the list, detail and claim, a claim that must wait. */
@RunWith(RobolectricTestRunner.class)
public class FloatGiftTest extends FloatTestBase {

	@Test
	public void giftPublishedSinceTheLastPollSetsTheDotAndOpeningGiftsClearsIt() throws Exception {
		server.addAccount("player1", "secret1");
		// The last poll is stored as one day ago (86400000 ms) under the player's uid, so the gift
		// added next is newer than that poll.
		game.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
				.putLong(uid("player1"), System.currentTimeMillis() - 86400000L).commit();
		FloatActions.addGift(server, "新手礼包", 10, 0, "");
		login("player1");
		TestSupport.waitFor("gift dot", () -> redDot("gift") && badge());
		// clearing the message dot (no unread message) leaves the icon's badge to the gift
		AnzhiUserCenter.getInstance().refreshMessagePoint(game);
		settle();
		assertTrue(badge());

		// linear_5 is the menu entry that opens the gift list, and opening it must clear the gift
		// dot.
		view(openMenu(), "linear_5").performClick();
		settle();
		assertEquals(GameGiftActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertFalse(redDot("gift"));
	}

	@Test
	public void aGiftPublishedBetweenTwoPollsRaisesTheDotAtTheNextPollOnce() throws Exception {
		login("player1");
		TestSupport.waitFor("first gift poll", () -> keyCalls("G_FLUSH_GIFT") == 1);
		FloatActions.addGift(server, "新手礼包", 10, 0, "");
		// Runs one poll directly on the test thread, after the gift was added.
		new GiftRemindTask(FloatIconControl.getInstance(game), uid("player1")).run();
		waitWithClock("gift dot", () -> redDot("gift"));
		view(openMenu(), "linear_5").performClick();
		settle();

		// A poll with no new gift since the list was opened leaves the dot down.
		new GiftRemindTask(FloatIconControl.getInstance(game), uid("player1")).run();
		settle();
		assertFalse(redDot("gift"));
	}

	@Test
	public void anUnopenedGiftDotIsRaisedAgainAtTheNextLogin() throws Exception {
		FloatActions.addGift(server, "新手礼包", 10, 0, "");
		login("player1");
		waitWithClock("gift dot", () -> redDot("gift"));
		// resetSdk acts as a new process; the dot comes back because the gift was never opened.
		TestSupport.resetSdk();
		login("player1");
		waitWithClock("gift dot at the next login", () -> redDot("gift"));

		view(openMenu(), "linear_5").performClick();
		settle();
		TestSupport.resetSdk();
		login("player1");
		// Each login polls once and the server keeps its count, so the third login makes the third
		// poll.
		TestSupport.waitFor("third gift poll", () -> keyCalls("G_FLUSH_GIFT") == 3);
		settle();
		assertFalse(redDot("gift"));
	}

	@Test
	public void listDetailAndClaimShowTheServersKey() throws Exception {
		FloatActions.addGift(server, "新手礼包", 5, 0, "");
		login("player1");
		GameGiftActivity gifts = Robolectric.buildActivity(GameGiftActivity.class).setup().get();
		ListView list = (ListView) view(gifts, "gift_list");
		TestSupport.waitFor("gift list", () -> list.getAdapter().getCount() == 1);
		// The list's gift view is shown while no detail is open and hidden once the detail opens.
		assertEquals(View.VISIBLE, gifts.giftView.getVisibility());

		list.performItemClick(null, 0, 0);
		TestSupport.waitFor("detail opened", () -> shadowOf(gifts).peekNextStartedActivity() != null);
		Intent detail = shadowOf(gifts).getNextStartedActivity();
		assertEquals("5", detail.getStringExtra("residuenumtoday"));
		GiftBagDetailActivity shown = Robolectric.buildActivity(GiftBagDetailActivity.class, detail).setup().get();
		assertEquals("新手礼包", ((TextView) view(shown, "gift_name")).getText().toString());
		assertEquals(View.GONE, gifts.giftView.getVisibility());

		Button claim = claimButton(list, 0);
		assertEquals("立即领取", claim.getText().toString());
		claim.performClick();
		// The key is filled in when the claim's answer arrives; it stays empty until then.
		TestSupport.waitFor("claimed", () -> !bag(0).getGiftKey().isEmpty());
		assertEquals("已领取", bag(0).getGiftState());
		assertTrue(bag(0).getGiftKey().startsWith("KEY-"));
		// A row built afresh from the adapter shows the same key as the data.
		assertEquals(bag(0).getGiftKey(), ((TextView) view(list.getAdapter().getView(0, null, list), "gift_key")).getText().toString());
	}

	@Test
	public void aClaimThatMustWaitIsRetriedAsTheServerSaysThenGivesUp() throws Exception {
		FloatActions.addGift(server, "排队礼包", 5, 2, "");
		FloatActions.addGift(server, "热门礼包", 5, 9, "");
		login("player1");
		GameGiftActivity gifts = Robolectric.buildActivity(GameGiftActivity.class).setup().get();
		ListView list = (ListView) view(gifts, "gift_list");
		TestSupport.waitFor("gift list", () -> list.getAdapter().getCount() == 2);

		claimButton(list, 0).performClick();
		waitWithClock("claimed after two waits", () -> !bag(0).getGiftKey().isEmpty());
		// The first gift is claimed after two waits: one request plus two retries makes 3
		// G_OBTAIN_GIFT requests.
		assertEquals(3, keyCalls("G_OBTAIN_GIFT"));

		Button busy = claimButton(list, 1);
		busy.performClick();
		// The second gift outlasts its retries: its first request and three retries bring the
		// total from 3 to 7.
		waitWithClock("the server's three retries", () -> keyCalls("G_OBTAIN_GIFT") == 7);
		// Running posted work ten times over about 200 ms shows that no further request is sent.
		for (int i = 0; i < 10; i++) {
			settle();
			Thread.sleep(20);
		}
		assertEquals(7, keyCalls("G_OBTAIN_GIFT"));
		assertTrue(bag(1).getGiftKey().isEmpty());
		// out of retries, the user may claim again later
		assertTrue(busy.isClickable());
		busy.performClick();
		waitWithClock("a new claim", () -> keyCalls("G_OBTAIN_GIFT") > 7);
	}

	@Test
	public void aSoldOutGiftPointsToItsEvent() throws Exception {
		FloatActions.addGift(server, "限量礼包", 0, 0, "参加周末活动可再得礼包");
		login("player1");
		GameGiftActivity gifts = Robolectric.buildActivity(GameGiftActivity.class).setup().get();
		ListView list = (ListView) view(gifts, "gift_list");
		TestSupport.waitFor("gift list", () -> list.getAdapter().getCount() == 1);
		// With nothing left, the button shows the sold-out label instead of the claim label.
		assertEquals("已领完", claimButton(list, 0).getText().toString());

		claimButton(list, 0).performClick();
		TestSupport.waitFor("event dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("参加周末活动可再得礼包", shadowOf(dialog).getMessage().toString());
		assertEquals("已领完", bag(0).getGiftState());
		assertEquals("", bag(0).getGiftKey());
	}

	static GameGiftBag bag(int i) {
		// Reads the activity's static list, so it sees the data of the last GameGiftActivity
		// built.
		return (GameGiftBag) GameGiftActivity.giftBags.get(i);
	}

	static Button claimButton(ListView list, int i) {
		// Builds a fresh row for each call, so its texts reflect the bag's current state.
		return (Button) view(list.getAdapter().getView(i, null, list), "gift_obtain");
	}

	/** Device-key requests of that KEY the server received. */
	static int keyCalls(String key) {
		int n = 0;
		for (stubserver.StubServer.Call c : server.callsTo("/key")) {
			// A request counts if its body contains the key anywhere.
			n += c.body.contains(key) ? 1 : 0;
		}
		return n;
	}
}
