/*
 * Checks the player-message flow from the server to the screens. Messages are put on the stub
 * server, and login() starts the poll that stores them in MessageStore and lights the menu dot and
 * the icon badge. The list, detail and delete screens are then built straight from Robolectric.
 * The later steps run one FloatShowTask tick by hand and count calls on the server, to show what a
 * repeated poll fetches and reports. Every test depends on the fresh server and SDK that
 * FloatTestBase.setUp provides.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.config.MessageStore;
import com.priravan.usercenter.sdk.protocol.FloatViewHost;
import com.priravan.usercenter.sdk.util.TaskExecutor;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.FloatActions;

/** Issue 5, messages: the poll stores them and raises the dot; list, detail, read, delete. */
@RunWith(RobolectricTestRunner.class)
public class FloatMessageTest extends FloatTestBase {

	@Test
	public void pollStoresMessagesListAndDetailShowThemAndReadingClearsTheDot() throws Exception {
		server.addAccount("player1", "secret1");
		// The game message targets TestSupport.APP_KEY and the first personal one targets
		// player1's uid, so both belong to player1. The message addressed to "other" must stay out
		// of the store, which is why the wait expects exactly 2.
		FloatActions.addGameMessage(server, "r1", 1, TestSupport.APP_KEY, "停服公告", "周二维护");
		FloatActions.addPersonalMessage(server, uid("player1"), "0", "欢迎", "礼包激活码：ABC123");
		FloatActions.addPersonalMessage(server, "other", "0", "别人的消息", "x");
		login("player1");
		// The poll runs off the test thread, so waitFor retries until both rows are stored before
		// the dot and badge are read.
		TestSupport.waitFor("messages stored", () -> messages().size() == 2);
		TestSupport.waitFor("message dot", () -> redDot("message") && badge());

		MessageActivitty screen = Robolectric.buildActivity(MessageActivitty.class).setup().get();
		ListView list = (ListView) view(screen, "message_list");
		assertEquals(2, list.getAdapter().getCount());
		// The click goes through the list's item listener even with a null view. Position 0 is the
		// game message here and position 1 the personal one, and the started Intent carries them
		// as the "msg_title" and "msg_content" extras.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals("停服公告", detail.getStringExtra("msg_title"));
		assertEquals("周二维护", detail.getStringExtra("msg_content"));

		list.performItemClick(null, 1, 1);
		// This time the detail screen is really built from the captured Intent, so that its layout
		// and its clipboard step both run.
		MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("礼包激活码：ABC123", ((TextView) view(details, "msg_content")).getText().toString());
		// The assertion below expects only the code that follows the colon in the content, not the
		// whole text.
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ABC123", clip.getText().toString());

		// Leaving the list with Back is what marks the messages read. The dot and badge clear off
		// the test thread, hence the wait.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.waitFor("message dot cleared", () -> !redDot("message") && !badge());
	}

	@Test
	public void deleteRemovesOneOrAllAndTheNextPollBringsNoneBack() throws Exception {
		server.addAccount("player1", "secret1");
		FloatActions.addGameMessage(server, "r1", 1, TestSupport.APP_KEY, "公告一", "a");
		// Published with app key "0" instead of APP_KEY, yet it is still one of the three rows the
		// store returns for APP_KEY.
		FloatActions.addGameMessage(server, "r2", 1, "0", "公告二", "b");
		FloatActions.addPersonalMessage(server, uid("player1"), TestSupport.APP_KEY, "私信", "c");
		login("player1");
		// stored, and the poll done: it keeps the highest id it saw
		TestSupport.waitFor("messages stored", () -> messages().size() == 3 && MessageStore.getInstance(game)
				.getMaxId(uid("player1"), TestSupport.APP_KEY) != null);

		MessageActivitty screen = Robolectric.buildActivity(MessageActivitty.class).setup().get();
		ListView list = (ListView) view(screen, "message_list");
		// The long press at position 0 opens a confirm dialog. Its "anzhi_del_zer" button removes
		// that single row from both the adapter and the store.
		screen.onItemLongClick(list, null, 0, 0);
		view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "anzhi_del_zer").performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, messages().size());

		// bt_clear, then msg_sel, then msg_del_action, and a second dialog whose "anzhi_del"
		// button confirms, together delete every remaining row, as the two counts after it show.
		screen.bt_clear.performClick();
		view(screen, "msg_sel").performClick();
		view(screen, "msg_del_action").performClick();
		view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "anzhi_del").performClick();
		assertEquals(View.VISIBLE, view(screen, "message_no").getVisibility());
		assertEquals(0, messages().size());

		// the next tick of the message timer: expired rows go, and the server sends only newer messages
		new FloatShowTask(FloatIconControl.getInstance(game), new FloatViewHost(game, null)).run();
		// Two calls: the poll that login started, plus this manual tick. The store stays at 0
		// afterwards, so none of the deleted messages come back from it.
		assertEquals(2, server.callsTo("/api/msgpoll").size());
		assertEquals(0, messages().size());
	}

	@Test
	public void aMessageSeenBeforeIsNotReportedAgainWhenTheServerListsItOnceMore() throws Exception {
		server.addAccount("player1", "secret1");
		FloatActions.addGameMessage(server, "r1", 1, TestSupport.APP_KEY, "公告一", "a");
		FloatActions.addGameMessage(server, "r2", 1, TestSupport.APP_KEY, "公告二", "b");
		login("player1");
		TestSupport.waitFor("messages stored", () -> messages().size() == 2 && MessageStore.getInstance(game)
				.getMaxTime(uid("player1"), TestSupport.APP_KEY) != null);
		// Two new messages but only one /api/msgreport call, so the first poll reports them
		// together.
		assertEquals(1, server.callsTo("/api/msgreport").size());

		// the operators publish the same versions again: the poll lists them, and they are known
		for (String releaseId : new String[] {"r1", "r2"}) {
			// The same release id is listed again with new text.
			FloatActions.addGameMessage(server, releaseId, 1, TestSupport.APP_KEY, "公告", "c");
			new FloatShowTask(FloatIconControl.getInstance(game), new FloatViewHost(game, null)).run();
			AtomicBoolean reported = new AtomicBoolean();
			// A marker task is queued on the message executor behind whatever the tick handed to
			// it. Waiting for the marker lets those report tasks run before the count is read.
			TaskExecutor.getMessageExecutor().execute(() -> reported.set(true));
			TestSupport.waitFor("message reports done", reported::get);
			// The count stays at 1 for each release id, which is passed as the failure message so
			// a failure names the release.
			assertEquals(releaseId, 1, server.callsTo("/api/msgreport").size());
		}
	}

	@Test
	@Config(qualifiers = "w30dp-h480dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDetailNarrowerThanOneCharacterStillDraws() throws Exception {
		login("player1");
		Intent intent = new Intent(game, MessageDetailsActivity.class).putExtra("msg_title", "停服公告")
				.putExtra("msg_time", "2024-01-02").putExtra("msg_content", "周二维护");
		// The "w30dp" qualifier makes the window narrow enough that the content area has room for
		// no character at all.
		View screen = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
		settle();
		// the 6 px of content width hold no character: each line takes one (drawn on a thread of its own, to be timed)
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		FutureTask<Void> draw = new FutureTask<Void>(() -> screen.draw(canvas), null);
		Thread drawing = new Thread(draw);
		// The thread is a daemon so a draw that never ends cannot hold the JVM open. The 20-second
		// get turns it into a TimeoutException, and an error thrown inside draw comes back as an
		// ExecutionException.
		drawing.setDaemon(true);
		drawing.start();
		draw.get(20, TimeUnit.SECONDS);
	}

	static List messages() {
		// Reads the rows of the uid that is logged in at that moment, for APP_KEY, so it is only
		// meaningful after login().
		return MessageStore.getInstance(game).getMessages(AnzhiUserCenter.getInstance().getUserInfo().getUid(), TestSupport.APP_KEY);
	}
}
