/*
 * Robolectric tests of the user centre: the main screen, editing user details, password change,
 * phone and email binding, the bind window and the web pages, all run against a StubServer. setUp
 * resets the SDK, registers account player1, puts its session and identity on AnzhiUserCenter and
 * collects every JSON the SDK reports into callbacks; tearDown resets again so timers and
 * singletons do not reach the next test. Results are checked at the server by reading the live
 * account JSONObject the server updates, using waitFor, because requests run in the background.
 * Screens are reached by following recorded intents (open, editThrough, answer), and views are
 * found by resource name.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.CryptoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** Issue 8: user centre, user details, password change, account safety, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * Both also serve as keys in the server's sentCodes map, which sentCode reads.
	 */
	private static final String TEL = "13812345678";
	private static final String EMAIL = "player1@example.com";

	private StubServer server;
	private Activity game;
	private JSONObject account;
	/**
	 * Filled by the callback set in setUp; the logout tests expect one entry containing
	 * key_logout.
	 */
	private final List<String> callbacks = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSdk();
		server = TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.initSdk(game);
		account = server.addAccount("player1", "secret1");
		AnzhiUserCenter center = AnzhiUserCenter.getInstance();
		// The session and the user fields set below match the server account, since the screens
		// show them and send them with their requests.
		center.setSessionToken(server.openSession("player1"));
		UserInfo user = center.getUserInfo();
		user.setLoginName("player1");
		user.setUid(account.getString("uid"));
		user.setNickname("player1");
		center.setCallback((cp, json) -> callbacks.add(json));
	}

	@After
	public void tearDown() {
		TestSupport.resetSdk();
	}

	@Test
	public void userCenterShowsTheUserAndClosingReportsIt() throws Exception {
		// The main screen's nickname, balance and phone come from these account values.
		account.put("nickname", "Hero").put("azmoney", 88).put("telphone", TEL);
		List<String> got = new ArrayList<>();
		// The game's plugin is built so that closing the user centre reaches the game listener,
		// which records "10 exit UserCenter view" into got.
		TestSupport.gameUser(game, got);

		AnzhiUserCenter.getInstance().viewUserInfo(game);
		// viewUserInfo starts LoadingActivity, which then starts the main screen.
		UserCenterMainActivity main = open(open(game, LoadingActivity.class), UserCenterMainActivity.class);

		// The balance appears only after a background refresh, so the test waits for it before
		// checking the other labels.
		TestSupport.waitFor("balance", () -> text(main, "txt_currency").contains("88"));
		assertEquals("Hero", text(main, "txt_nick"));
		assertEquals("player1", text(main, "txt_loginname"));
		assertEquals(main.getString("anzhi_bind_safe_level2"), text(main, "txt_level"));
		click(main, "ib_pay_close");
		assertEquals(Arrays.asList("10 exit UserCenter view"), got);
		assertTrue(main.isFinishing());
	}

	@Test
	public void requestsCarryAFourteenDigitTime() throws Exception {
		// Triggers four kinds of request: the main screen's refresh, an avatar upload (gallery
		// pick, then crop), the detail screen's load and the consume page's post.
		UserCenterMainActivity main = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
		click(main, "img_header");
		// The negative button chooses the gallery, which starts a GET_CONTENT request; that is
		// answered with a content URI, and the crop request that follows gets a 60×60 bitmap.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answer(main, "android.intent.action.GET_CONTENT", new Intent().setData(Uri.parse("content://pics/1")));
		answer(main, "com.android.camera.action.CROP", new Intent().putExtra("data",
				Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		Robolectric.buildActivity(UserDetailActivity.class).setup();
		click(main, "xiaofei_log_layout");
		page(open(main, ConsumHistoryWebViewActivity.class), "consume");
		// headurl on the account shows the upload reached the server.
		TestSupport.waitFor("calls", () -> account.has("headurl") && !server.callsTo("/api/userdetail").isEmpty());
		for (String path : new String[] {"/api/refreshuserinfo", "/api/uploadheader", "/api/userdetail", "/consume"}) {
			// Each first recorded body is decrypted with SECRET; head.time must be 14 digits, and
			// any msg.time must equal it (optString falls back to head.time when msg has none).
			JSONObject sent = StubServer.decryptEnvelope(server.callsTo(path).get(0).body, TestSupport.SECRET);
			String time = sent.getJSONObject("head").getString("time");
			assertTrue(path + " " + time, time.matches("\\d{14}"));
			assertEquals(path, time, sent.getJSONObject("body").getJSONObject("msg").optString("time", time));
		}
	}

	@Test
	public void detailsAreStoredAndShownAfterReload() throws Exception {
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		// Each editor is opened for a result, filled in and confirmed, and its result is handed
		// back to the detail screen.
		editThrough(detail, "layout_nick", UpdateNickActivity.class, a -> typeAndOk(a, "edit_nick", "Nova"));
		editThrough(detail, "layout_qq", UpdateQQActivity.class, a -> typeAndOk(a, "edit_qq", "12345"));
		editThrough(detail, "layout_star", UpdateStarActivity.class, a -> {
			GridView grid = (GridView) ((ViewGroup) view(a, "container")).getChildAt(0);
			// Clicks item 3 of the grid as a user tap would, with position and id both 3; the
			// server is then expected to store that item's star name.
			grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		});
		click(detail, "layout_sex");
		// The negative button is the choice the server stores as sex 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(detail, "layout_birthday");
		AlertDialog birthday = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) birthday.findViewById(id(detail, "datepicker_dp"))).updateDate(1990, 4, 20);
		birthday.findViewById(id(detail, "btn_ok")).performClick();
		click(detail, "layout_address");
		// Three dialogs follow one another; the server joins the picks with "|" and the screen
		// shows them separated by spaces.
		pick("广东省");
		pick("深圳市");
		pick("南山区");
		click(detail, "img_header");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answer(detail, "android.intent.action.GET_CONTENT", new Intent().setData(Uri.parse("content://pics/1")));
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		answer(detail, "com.android.camera.action.CROP", crop);

		// These fields come from the last, asynchronous requests, so once they are present the
		// earlier edits are checked directly.
		TestSupport.waitFor("details at the server", () -> "广东省|深圳市|南山区".equals(account.optString("address"))
				&& account.has("headurl") && account.has("birthday") && account.has("sex"));
		assertEquals("Nova", account.getString("nickname"));
		assertEquals("12345", account.getString("msn"));
		assertEquals("白羊座", account.getString("star"));
		assertEquals(2, account.getInt("sex"));
		assertEquals("1990-5-20", account.getString("birthday"));

		// A new screen loads the details from the server, so the labels show what was stored, not
		// what was typed.
		UserDetailActivity reloaded = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		TestSupport.waitFor("reloaded details", () -> "Nova".equals(text(reloaded, "txt_nick")));
		assertEquals("女", text(reloaded, "txt_sex"));
		assertEquals("广东省 深圳市 南山区", text(reloaded, "txt_address"));
		assertEquals("1990-5-20", text(reloaded, "txt_birthday"));
		assertEquals("白羊座", text(reloaded, "txt_star"));
		assertEquals("12345", text(reloaded, "txt_qq"));
		// The avatar is fetched from the server at /header/ followed by the uid and .png.
		TestSupport.waitFor("avatar from the server", () -> !server.callsTo(
				"/header/" + account.optString("uid") + ".png").isEmpty());
	}

	@Test
	public void emptyNicknameIsRefused() throws Exception {
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		// An empty nickname is refused with a toast and leaves the server's nickname unchanged.
		editThrough(detail, "layout_nick", UpdateNickActivity.class, a -> typeAndOk(a, "edit_nick", ""));
		TestSupport.waitFor("refusal", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("player1", account.getString("nickname"));
	}

	@Test
	public void modifyPasswordChangesItAndLogsOut() throws Exception {
		ModifyPwdActivity screen = modifyPassword("secret1");
		// A successful change reports logout exactly once, stores the new password and closes the
		// screen.
		TestSupport.waitFor("logout", () -> callbacks.size() == 1);
		assertTrue(callbacks.get(0).contains("key_logout"));
		assertEquals("newpass1", account.getString("password"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		ModifyPwdActivity screen = modifyPassword("wrongpw1");
		// A wrong old password brings a toast, no callback, and the screen stays open.
		TestSupport.waitFor("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("secret1", account.getString("password"));
		assertTrue(callbacks.isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void bindAndUnbindPhoneWithSmsCode() throws Exception {
		BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class).setup().get();
		type(bind, "tel_et", TEL);
		click(bind, "getcode_b");
		String code = sentCode(TEL);
		// After a code is sent the button shows a countdown from 60; advancing the main looper's
		// clock by one second makes it 59 while the button stays disabled.
		TestSupport.waitFor("countdown", () -> "60秒后重新获取".equals(text(bind, "getcode_b")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新获取", text(bind, "getcode_b"));
		assertFalse(view(bind, "getcode_b").isEnabled());
		type(bind, "code_et", code);
		click(bind, "bind_tv");
		TestSupport.waitFor("bound", () -> TEL.equals(account.optString("telphone")) && bind.isFinishing());
		assertEquals(TEL, AnzhiUserCenter.getInstance().getUserInfo().getTel());

		// The unbind screen gets its phone from the user info, so only the code is typed.
		UnbindTelActivity unbind = Robolectric.buildActivity(UnbindTelActivity.class).setup().get();
		click(unbind, "getcode_b");
		type(unbind, "code_et", sentCode(TEL));
		click(unbind, "bind_tv");
		TestSupport.waitFor("unbound", () -> !account.has("telphone") && unbind.isFinishing());
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getTel());
	}

	@Test
	public void bindEmailRefusesAWrongCodeThenBindsAndUnbinds() throws Exception {
		BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
		type(bind, "email_et", EMAIL);
		click(bind, "getcode_b");
		String code = sentCode(EMAIL);
		// "000000" is refused with a toast and binds nothing; the right code then binds on the
		// same screen.
		type(bind, "code_et", "000000");
		click(bind, "bind_tv");
		TestSupport.waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(account.has("email"));
		type(bind, "code_et", code);
		click(bind, "bind_tv");
		TestSupport.waitFor("bound", () -> EMAIL.equals(account.optString("email")) && bind.isFinishing());

		UnbindEmailActivity unbind = Robolectric.buildActivity(UnbindEmailActivity.class).setup().get();
		click(unbind, "getcode_b");
		type(unbind, "code_et", sentCode(EMAIL));
		click(unbind, "bind_tv");
		TestSupport.waitFor("unbound", () -> !account.has("email") && unbind.isFinishing());
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getEmail());
	}

	@Test
	public void bindWindowFollowsItsRulesAndBindsAPhone() throws Exception {
		AnzhiUserCenter center = AnzhiUserCenter.getInstance();
		center.startBindWindow(game, 0); // the first check only records the day
		assertNull(shadowOf(game).getNextStartedActivity());
		center.startBindWindow(game, 0); // twice more that day (the server's limit 2)
		Intent shown = shadowOf(game).getNextStartedActivity();
		assertEquals(0, shown.getIntExtra("fromTag", -1));
		// The third check of the day opens the window again, and the fourth gets nothing.
		center.startBindWindow(game, 0);
		assertNotNull(shadowOf(game).getNextStartedActivity());
		center.startBindWindow(game, 0);
		assertNull(shadowOf(game).getNextStartedActivity());
		center.startBindWindow(game, 1); // 1 always opens it
		assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("fromTag", -1));

		// The window is built from the second check's intent, with fromTag 0.
		AccountSafeWindowActivity window = Robolectric.buildActivity(AccountSafeWindowActivity.class, shown).setup().get();
		type(window, "anzhi_tel_mail", TEL);
		click(window, "anzhi_tel_getcode");
		type(window, "anzhi_code", sentCode(TEL));
		click(window, "anzhi_now_bind");
		TestSupport.waitFor("bound", () -> TEL.equals(account.optString("telphone")) && window.isFinishing());
	}

	@Test
	public void changeAccountLogsOutAndOpensLogin() throws Exception {
		UserCenterMainActivity main = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
		click(main, "anzhi_change_accout");
		// The neutral button confirms the change: logout is reported, the session token becomes
		// empty and LogoActivity is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(callbacks.get(0).contains("key_logout"));
		assertEquals("", AnzhiUserCenter.getInstance().getSessionToken());
		assertEquals(LogoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consumeAndRedPacketPagesOpenWithTheSession() throws Exception {
		account.put("azmoney", 42);
		UserCenterMainActivity main = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
		click(main, "xiaofei_log_layout");
		// Each web page is served with the session, so it names the account, and the consume page
		// also shows balance 42.
		assertTrue(page(open(main, ConsumHistoryWebViewActivity.class), "consume").contains("消费记录：player1 余额 42"));
		click(main, "layout_coupon");
		assertTrue(page(open(main, RechargeRedPacketWebActivity.class), "redpacket").contains("我的红包：player1"));
	}

	/** Posts what the web screen posts (recorded from its WebView) to the server; returns the page. */
	private String page(BaseWebViewActivity web, String path) throws Exception {
		// Replaces the WebView's provider with a proxy that keeps args[0] as the URL and args[1]
		// as the body bytes of whatever provider method is called, so postWebView must make
		// exactly one provider call, the post.
		String[] posted = new String[2];
		Class<?> provider = Class.forName("android.webkit.WebViewProvider");
		Object old = ReflectionHelpers.getField(web.getWebView(), "mProvider");
		ReflectionHelpers.setField(web.getWebView(), "mProvider", Proxy.newProxyInstance(provider.getClassLoader(),
				new Class<?>[] {provider}, (p, m, args) -> {
					posted[0] = (String) args[0];
					posted[1] = new String((byte[]) args[1], StandardCharsets.UTF_8);
					return null;
				}));
		web.postWebView();
		// The real provider is put back, so the screen keeps working after the capture.
		ReflectionHelpers.setField(web.getWebView(), "mProvider", old);
		// The captured URL must start at the given server path, and the decrypted body must carry
		// the current session token.
		assertTrue(posted[0], posted[0].startsWith(server.baseUrl() + path + "?interfaceName="));
		assertEquals(AnzhiUserCenter.getInstance().getSessionToken(), new JSONObject(CryptoUtil.decrypt(posted[1],
				TestSupport.SECRET)).getJSONObject("body").getJSONObject("msg").getString("sessiontoken"));
		// The captured body is posted again, unchanged, to the captured URL so the test sees the
		// page the server gives.
		HttpURLConnection c = (HttpURLConnection) new URL(posted[0]).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(posted[1].getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// With "\\A" as the delimiter, next returns the whole response at once.
			return s.useDelimiter("\\A").next();
		}
	}

	private ModifyPwdActivity modifyPassword(String oldPassword) {
		ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(screen, "oldPwd_et", oldPassword);
		type(screen, "newPwd_et", "newpass1");
		type(screen, "confirmPwd_et", "newpass1");
		assertTrue(view(screen, "submit").isEnabled());
		click(screen, "submit");
		return screen;
	}

	private String sentCode(String target) {
		// Waits until the server holds a code for the target and returns that code; it does not
		// clear earlier codes for the same target.
		TestSupport.waitFor("code sent to " + target, () -> server.sentCodes.containsKey(target));
		return server.sentCodes.get(target);
	}

	/** Opens the editor a row starts for a result, lets edit fill it in and confirm, and hands its result back. */
	private <T extends Activity> void editThrough(Activity parent, String row, Class<T> editor, Edit<T> edit) {
		click(parent, row);
		// The row must have started the editor for a result; its request intent is both the
		// editor's start intent and the key the result is delivered under.
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(editor.getName(), request.getComponent().getClassName());
		T screen = Robolectric.buildActivity(editor, request).setup().get();
		edit.apply(screen);
		// Hands the editor's result code and intent back to the parent exactly as set by the edit.
		shadowOf(parent).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void typeAndOk(Activity a, String field, String text) {
		type(a, field, text);
		click(a, "btn_ok");
	}

	private interface Edit<T> {
		void apply(T screen);
	}

	/** Answers the activity's last request for a result, which must have the given action. */
	private static void answer(Activity a, String action, Intent data) {
		// Takes the last request for a result, checks its action and replies with RESULT_OK and
		// the given data.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
	}

	private static void pick(String item) {
		// Idling first lets the dialog from the previous step appear; an item that is not in the
		// list gives index -1.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when a different screen was started, then builds the screen from that same intent
		// so its extras arrive.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	private static View view(Activity a, String name) {
		return a.findViewById(id(a, name));
	}

	private static void click(Activity a, String name) {
		view(a, name).performClick();
	}

	private static void type(Activity a, String name, String text) {
		((TextView) view(a, name)).setText(text);
	}

	private static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}
}
