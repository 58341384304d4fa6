/*
 * Covers the two ways notices reach the player: the notice screen started at login, with its
 * WebView detail, and the text-link bar filled by the data poll. Notices are staged with
 * FloatActions.addNotice. In these tests a final true leads to the login notice and false to the
 * text link. Each test then starts the flow again to show that a notice already seen is skipped
 * for the next new one.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.protocol.DataPollRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.FloatActions;

/** Issue 5, notices: the notice shown once at login, and the text link bar. */
@RunWith(RobolectricTestRunner.class)
public class FloatNoticeTest extends FloatTestBase {

	@Test
	public void newNoticeIsShownOnceAtLoginAndOpensItsDetail() throws Exception {
		// The notice is queued before initSdk because init is what fetches it. The static
		// NoticeContentInfo.ISSHOWNOTICE is the flag the wait polls.
		FloatActions.addNotice(server, "n1", "1", "开服公告", "新服今日开放", true);
		TestSupport.initSdk(game);
		TestSupport.waitFor("notice fetched", () -> NoticeContentInfo.ISSHOWNOTICE);
		LogoActivity logo = login("player1");

		// The LogoActivity returned by login() has started the notice screen as its next activity.
		Intent shown = shadowOf(logo).getNextStartedActivity();
		assertEquals(NoticeActivtiy.class.getName(), shown.getComponent().getClassName());
		NoticeActivtiy notice = Robolectric.buildActivity(NoticeActivtiy.class, shown).setup().get();
		assertEquals("开服公告", ((TextView) view(notice, "notice_title")).getText().toString());
		assertEquals("新服今日开放", ((TextView) view(notice, "notice_content")).getText().toString());
		view(notice, "notice_more").performClick();
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
				shadowOf(notice).getNextStartedActivity()).setup().get();
		// The detail loads the server's base URL plus "notice?id=" and the notice id.
		assertEquals(server.baseUrl() + "notice?id=n1", shadowOf(detail.getWebView()).getLastLoadedUrl());

		// the next start skips the seen notice and asks for the next new one
		FloatActions.addNotice(server, "n2", "1", "活动公告", "周末活动", true);
		// resetSdk followed by initSdk acts as a fresh app start. Two /api/ncontent calls in
		// total, with n2 now current, show that n1 was remembered as seen.
		TestSupport.resetSdk();
		TestSupport.initSdk(game);
		TestSupport.waitFor("second notice fetched", () -> NoticeContentInfo.ISSHOWNOTICE);
		assertEquals(2, server.callsTo("/api/ncontent").size());
		assertEquals("n2", NoticeContentInfo.getInstance().getNoticeID());
	}

	@Test
	public void aSecureDetailAddressIsLoadedAsItIs() {
		login("player1");
		// Only the scheme changes, so the exact string can be compared after loading.
		String url = server.baseUrl().replace("http://", "https://") + "notice?id=n1";
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
				new Intent(game, NoticeDetailActivity.class).putExtra("content_url", url)).setup().get();
		assertEquals(url, shadowOf(detail.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void textLinkFromTheDataPollShowsAsABarAndOpensItsPage() throws Exception {
		FloatActions.addNotice(server, "t1", "1", "活动", "周末双倍经验", false);
		login("player1");
		// The bar appears only after the data poll started by login answers, hence the wait.
		TestSupport.waitFor("text link bar", () -> TextLinkPopup.getInstance().layout.getVisibility() == View.VISIBLE);
		TextView text = (TextView) view(TextLinkPopup.getInstance().layout, "anzhi_textlink_text");
		assertEquals("周末双倍经验", text.getText().toString());

		text.performClick();
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), page.getComponent().getClassName());
		// The page is opened from the game Activity, with the URL in the "content_url" extra, and
		// the bar is hidden in the same click.
		assertEquals(server.baseUrl() + "notice?id=t1", page.getStringExtra("content_url"));
		assertEquals(View.GONE, TextLinkPopup.getInstance().layout.getVisibility());

		// once seen, the next data poll passes it over for the next new link
		FloatActions.addNotice(server, "t2", "1", "礼包", "新礼包上线", false);
		// Runs one more data poll straight away instead of waiting for the timer.
		new DataPollRequest(game, null).execute();
		TestSupport.waitFor("second text link", () -> TextLinkPopup.getInstance().layout.getVisibility() == View.VISIBLE);
		// The TextView found before is read again, so the singleton bar reuses the same view for
		// the new link.
		assertEquals("新礼包上线", text.getText().toString());
	}
}
