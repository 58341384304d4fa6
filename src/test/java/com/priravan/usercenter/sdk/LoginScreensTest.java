/*
 * Drives the login-related screens as real activities, using resource-id names: password login,
 * stored session, register by name and by phone, password recovery, official game accounts, and QQ
 * and Weibo web pages. Results are checked on two channels. results gathers every JSON callback
 * passed to AnzhiUserCenter's callback. got gathers what the game-side user object from
 * TestSupport.gameUser records, such as "2 " plus the uid or "6 Login cancel". The open() helper
 * follows the chain of started Intents, because each screen starts the next one. Server effects
 * are read from StubServer's accounts, sentCodes and call log.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elravik.framework.UserAnZhi;
import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.net.HttpClient2;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Issue 3: the login screens from the game's login() or their Intents, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	private StubServer server;
	private Activity game;
	/**
	 * Copy-on-write lists, because callbacks add to them from other threads while the test thread
	 * reads them.
	 */
	private final List<JSONObject> results = new CopyOnWriteArrayList<>();
	private final List<String> got = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		TestSupport.resetSdk();
		server = TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.initSdk(game);
		// A callback that is not valid JSON is thrown again instead of being dropped, so it shows
		// up as a failure.
		AnzhiUserCenter.getInstance().setCallback((cp, json) -> {
			try {
				results.add(new JSONObject(json));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@After
	public void tearDown() {
		TestSupport.resetSdk();
	}

	@Test
	public void passwordLoginRefusesEmptyFieldAndWrongPasswordThenLogsIn() throws Exception {
		String uid = server.addAccount("player01", "secret01").getString("uid");
		TestSupport.gameUser(game, got).login();
		open(LogoActivity.class);
		LoginActivity login = open(LoginActivity.class);

		type(login, "edit_user", "player01");
		// With the password left empty, the toast comes from the "anzhi_user_pwd_null" string and
		// no /api/userlogin call is made.
		click(login, "btn_login");
		assertEquals(login.getString("anzhi_user_pwd_null"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.callsTo("/api/userlogin").isEmpty());

		type(login, "edit_pwd", "wrong-pwd");
		click(login, "btn_login");
		// The wrong password brings the server's own message as a toast. The screen stays open and
		// the game is not told anything.
		TestSupport.waitFor("server's message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(got.isEmpty());

		type(login, "edit_pwd", "secret01");
		click(login, "btn_login");
		TestSupport.waitFor("game's login result", () -> !got.isEmpty());
		assertEquals(List.of("2 " + uid), got);
		assertTrue(login.isFinishing());
	}

	@Test
	public void storedSessionLogsInWithoutTheForm() throws Exception {
		String uid = server.addAccount("player02", "secret02").getString("uid");
		// With a session token stored, LogoActivity logs in on its own, so the form is never shown
		// and /api/userlogin is never called.
		UserDao.getInstance(game).saveSessionToken(server.openSession("player02"));
		TestSupport.gameUser(game, got).login();
		open(LogoActivity.class);

		TestSupport.waitFor("game's login result", () -> !got.isEmpty());
		assertEquals(List.of("2 " + uid), got);
		assertTrue(server.callsTo("/api/userlogin").isEmpty());
	}

	@Test
	public void withSharedStorageMountedTheAccountsStayInTheAppsOwnFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String uid = server.addAccount("player07", "secret07").getString("uid");
		UserDao.getInstance(game).saveSessionToken(server.openSession("player07"));
		TestSupport.gameUser(game, got).login();
		LogoActivity logo = open(LogoActivity.class);

		TestSupport.waitFor("start screen done", logo::isFinishing);
		// Nothing may be written under "usercenter" in shared storage, even with it mounted.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "usercenter").exists());
		TestSupport.waitFor("game's login result", () -> !got.isEmpty());
		assertEquals(List.of("2 " + uid), got);
	}

	@Test
	public void closingTheLoginScreenCancelsLogin() {
		UserAnZhi user = TestSupport.gameUser(game, got);
		user.login();
		open(LogoActivity.class);
		LoginActivity login = open(LoginActivity.class);
		// Back and the close button each cancel, so two attempts leave two "6 Login cancel"
		// entries.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());

		user.login();
		open(LogoActivity.class);
		LoginActivity again = open(LoginActivity.class);
		click(again, "ib_pay_close");
		assertTrue(again.isFinishing());
		assertEquals(List.of("6 Login cancel", "6 Login cancel"), got);
	}

	@Test
	public void historyAccountPickedFromTheDropDownLogsInWithItsToken() throws Exception {
		// The token is put on the server record so that remember() stores a token the server
		// knows.
		JSONObject old = server.addAccount("player03", "secret03").put("usertoken", "token-of-player03-0123456789");
		server.addAccount("player04", "secret04");
		remember(old);
		// player04 is saved last, which is why it is the one filled in first as the newest
		// account.
		remember(server.accounts.get("player04"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.waitFor("newest account filled in", () -> "player04".equals(text(login, "edit_user")));

		click(login, "btn_select_user");
		// The drop-down is a PopupWindow holding a ListView. Position 1 is the older account,
		// player03.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("player03", text(login, "edit_user"));
		// The password field holds a part of the stored token, not necessarily all of it.
		assertTrue(old.getString("usertoken").contains(text(login, "edit_pwd")));

		click(login, "btn_login");
		assertLoggedIn(old);
	}

	@Test
	public void registerByNameRefusesATakenNameThenLogsTheNewUserIn() throws Exception {
		server.addAccount("taken01", "secret05");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The screen offers a random name that the server has not given out.
		TestSupport.waitFor("random free name", () -> !text(reg, "edit_user").isEmpty());
		String offered = text(reg, "edit_user");
		assertFalse(server.accounts.containsKey(offered));

		type(reg, "edit_user", "taken01");
		type(reg, "edit_pwd", "newpass1");
		type(reg, "edit_pwd_again", "newpass1");
		click(reg, "btn_register");
		TestSupport.waitFor("refusal", () -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// A refused registration leaves no user saved locally.
		assertTrue(UserDao.getInstance(reg).getAllUsers().isEmpty());

		type(reg, "edit_user", offered);
		click(reg, "btn_register");
		TestSupport.waitFor("new account", () -> server.accounts.containsKey(offered));
		assertLoggedIn(server.accounts.get(offered));
		assertEquals("newpass1", server.accounts.get(offered).getString("password"));
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerByPhoneRefusesAWrongCodeThenLogsIn() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, "tab_phone");
		type(reg, "edit_tel", "13800001111");
		click(reg, "btn_get_code");
		TestSupport.waitFor("SMS code", () -> server.sentCodes.containsKey("13800001111"));
		TestSupport.waitFor("countdown", () -> !reg.findViewById(id(reg, "btn_get_code")).isEnabled());
		String code = server.sentCodes.get("13800001111");

		// Picks a code that is sure to differ from the one the server sent.
		type(reg, "edit_code", code.equals("123456") ? "654321" : "123456");
		type(reg, "edit_pwd", "phonepw1");
		type(reg, "edit_pwd_again", "phonepw1");
		click(reg, "btn_register");
		TestSupport.waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.accounts.containsKey("13800001111"));

		type(reg, "edit_code", code);
		click(reg, "btn_register");
		TestSupport.waitFor("new account", () -> server.accounts.containsKey("13800001111"));
		assertLoggedIn(server.accounts.get("13800001111"));
		assertEquals("13800001111", server.accounts.get("13800001111").getString("telphone"));
	}

	@Test
	public void findPasswordByPhoneSetsANewPasswordAndHandsTheAccountBack() throws Exception {
		server.addAccount("player06", "oldpass6").put("telphone", "13900002222");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This link leads to FindPwdActivity, which is started for a result.
		click(login, "reg_textview");
		FindPwdActivity find = open(FindPwdActivity.class);

		type(find, "edit_user", "player06");
		type(find, "edit_tel", "13900002222");
		click(find, "btn_get_code");
		TestSupport.waitFor("second page", () -> find.findViewById(id(find, "edit_code")).isShown());
		type(find, "edit_code", server.sentCodes.get("13900002222"));
		type(find, "edit_pwd", "newpass6");
		type(find, "edit_pwd_again", "newpass6");
		click(find, "btn_submit");
		TestSupport.waitFor("screen closed", find::isFinishing);
		assertEquals("newpass6", server.accounts.get("player06").getString("password"));

		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		// Robolectric does not deliver activity results by itself. The finished screen's result
		// Intent is fed back to the login screen here, and that fills in the user name.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(find).getResultIntent());
		assertEquals("player06", text(login, "edit_user"));
		type(login, "edit_pwd", "newpass6");
		click(login, "btn_login");
		assertLoggedIn(server.accounts.get("player06"));
	}

	@Test
	public void officialLoginTurnsTheGameAccountIntoASession() throws Exception {
		// Official login is switched on in the CP info. The callback accepts only "oldpw" and
		// returns "g-" plus the name as the game account. The server then holds the account under
		// "game_" + APP_KEY + "_g-hero".
		AnzhiUserCenter.getInstance().getCPInfo().setOpenOfficialLogin(true);
		AnzhiUserCenter.getInstance().setOfficialCallback(new OfficialLoginCallback() {
			public boolean issexistofficeaccount() {
				return false;
			}

			public String login(String id, String name, String password, String data) {
				return "oldpw".equals(password) ? "g-" + name : null;
			}

			public void cplogin() {
			}
		});
		AnzhiUserCenter.getInstance().login(game, false);
		open(LogoActivity.class);
		LoginActivity login = open(LoginActivity.class);
		assertTrue(login.findViewById(id(login, "official")).isShown());
		click(login, "official");
		UcenterOfficialLoginActivity official = open(UcenterOfficialLoginActivity.class);

		type(official, "edit_user", "hero");
		type(official, "edit_pwd", "oldpw");
		click(official, "btn_login");
		TestSupport.waitFor("key_login", () -> !results.isEmpty());
		assertLoggedIn(server.accounts.get("game_" + TestSupport.APP_KEY + "_g-hero"));
		assertTrue(official.isFinishing());

		// next time the name is offered but the password was not kept, and an empty try keeps the name
		assertFalse(game.getSharedPreferences("game_account", 0).getAll().containsValue("oldpw"));
		// A new instance offers the name kept in the "game_account" preferences.
		UcenterOfficialLoginActivity again = Robolectric.buildActivity(UcenterOfficialLoginActivity.class).setup().get();
		assertEquals("hero", text(again, "edit_user"));
		type(again, "edit_user", "");
		click(again, "btn_login");
		assertEquals(again.getString("anzhi_user_pwd_null"), ShadowToast.getTextOfLatestToast());
		// A third instance still offers "hero", so the empty attempt did not overwrite the saved
		// name.
		assertEquals("hero", text(Robolectric.buildActivity(UcenterOfficialLoginActivity.class).setup().get(), "edit_user"));
	}

	@Test
	public void qqAndWeiboPagesLogInThroughTheBridge() throws Exception {
		for (Class<? extends OpenLoginforQQActivity> type : List.of(OpenLoginforQQActivity.class, OpenLoginforWeiboActivity.class)) {
			results.clear();
			// OpenLoginforWeiboActivity is a subtype of OpenLoginforQQActivity, so one variable
			// and one bridge cast serve both.
			OpenLoginforQQActivity web = Robolectric.buildActivity(type).setup().get();
			// Fetches the page the WebView would load. The 18 skips the text "Android.authlogin(",
			// leaving its first argument.
			String page = HttpClient2.getInstance(web).post(web.getPostData(), TestSupport.APP_KEY, TestSupport.SECRET,
					web.getRequestURL() + web.getURL());
			String call = page.substring(page.indexOf("Android.authlogin(") + 18);
			// nextValue reads the leading quoted literal as a String, which is passed on to the
			// bridge as the page itself would pass it.
			String params = (String) new JSONTokener(call).nextValue();
			((OpenLoginforQQActivity.QQLoginJsCallJava) shadowOf(web.getWebView()).getJavascriptInterface("Android"))
					.authlogin(params);

			TestSupport.waitFor("key_login", () -> !results.isEmpty());
			// The "none" default makes the lookup miss when the callback has no loginName.
			JSONObject account = server.accounts.get(results.get(0).optString("loginName", "none"));
			String prefix = type == OpenLoginforQQActivity.class ? "qq_" : "weibo_";
			assertTrue(account.getString("loginName").startsWith(prefix));
			assertLoggedIn(account);
			assertTrue(web.isFinishing());
		}
	}

	/** The game got key_login 200 for the account, with a session the server knows. */
	private void assertLoggedIn(JSONObject account) throws Exception {
		// Each test expects the first callback to be the login one.
		TestSupport.waitFor("key_login", () -> !results.isEmpty());
		JSONObject r = results.get(0);
		assertEquals("key_login", r.getString("callback_key"));
		assertEquals(200, r.getInt("code"));
		assertEquals(account.getString("uid"), r.getString("uid"));
		// JSONObject does not override equals, so this holds only when the server returns the very
		// same record for the sid.
		assertEquals(account, server.accountOf(r.getString("sid")));
	}

	private void remember(JSONObject account) throws Exception {
		UserInfo user = new UserInfo();
		user.setUid(account.getString("uid"));
		user.setLoginName(account.getString("loginName"));
		// An account with no usertoken is saved with a fixed placeholder token.
		user.setUserToken(account.optString("usertoken", "usertoken-not-known-here"));
		UserDao.getInstance(game).saveUserInfo(user);
	}

	/** Builds the next started activity of that type, skipping others. */
	private static <T extends Activity> T open(Class<T> type) {
		// One-element array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		TestSupport.waitFor(type.getSimpleName(), () -> {
			Intent i;
			// Takes started Intents from the application's shadow and throws away those of other
			// types until one matches. If the queue runs dry, waitFor tries again.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (type.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	private static void type(Activity a, String field, String value) {
		((EditText) a.findViewById(id(a, field))).setText(value);
	}

	private static String text(Activity a, String field) {
		return ((TextView) a.findViewById(id(a, field))).getText().toString();
	}

	private static void click(Activity a, String button) {
		View v = a.findViewById(id(a, button));
		// performClick returns true only when a click listener ran, so this also proves the button
		// is wired.
		assertTrue(button, v.performClick());
	}
}
