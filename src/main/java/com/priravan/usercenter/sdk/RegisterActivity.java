/*
 * Builds the registration form in createView, wires both tabs to RegisterUIPageChangeListener and
 * starts a background fetch of a login name. Taps land in onClick, which validates through
 * FormValidator and then either asks for an SMS code or starts RegisterTask. Work from other
 * threads comes back through onHandlerMessage: message 0 fills the login name and message 1 drives
 * the code button's countdown. The validator holds this screen as its countdown listener from
 * createView until onDestroy.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.ActivityTags;

/**
 * 注册界面: two pages, a free login name offered by the server (普通注册) or the phone number with
 * an SMS code (手机注册), then a password typed twice and the agreement checked. A registered user
 * is logged in at once (RegisterTask).
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, AccountSafeCallback {

	CPInfo cpInfo;
	Button registerButton;
	View backButton;
	String cacheLoginName;
	View focusView;
	View normalTab, phoneTab;
	private View normalPage, phonePage;
	private EditText userEdit, telEdit, codeEdit, pwdEdit, pwdAgainEdit;
	private Button getCodeButton;
	private CheckBox protocolCheck;
	private FormValidator validator;
	/**
	 * One object is reused for every code request, and onClick writes the number and type into it
	 * before each sendPhoneAuthCode call.
	 */
	private final AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_register");
	}

	@Override
	public View createView() {
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		validator = new FormValidator(this);
		// Registers this screen for startCountDown calls, and onDestroy removes it again, so the
		// two calls must stay paired.
		validator.addCountDownListener(this);
		View view = View.inflate(this, getLayoutId("anzhi_register"), null);
		focusView = view;
		// Looked up on the activity itself rather than in the inflated form, and locked together
		// with the register button while RegisterTask runs.
		backButton = findViewById(getResourceId("id", "btn_back"));
		RegisterUIPageChangeListener pageListener = new RegisterUIPageChangeListener(this);
		normalTab = findViewByName(view, "tab_normal");
		normalTab.setOnClickListener(pageListener);
		phoneTab = findViewByName(view, "tab_phone");
		phoneTab.setOnClickListener(pageListener);
		normalPage = findViewByName(view, "page_normal");
		phonePage = findViewByName(view, "page_phone");
		userEdit = (EditText) findViewByName(view, "edit_user");
		telEdit = (EditText) findViewByName(view, "edit_tel");
		codeEdit = (EditText) findViewByName(view, "edit_code");
		pwdEdit = (EditText) findViewByName(view, "edit_pwd");
		pwdAgainEdit = (EditText) findViewByName(view, "edit_pwd_again");
		protocolCheck = (CheckBox) findViewByName(view, "cb_protocol");
		getCodeButton = (Button) findViewByName(view, "btn_get_code");
		getCodeButton.setOnClickListener(this);
		registerButton = (Button) findViewByName(view, "btn_register");
		registerButton.setOnClickListener(this);
		// Starts on the login-name page with its tab selected. This must run after both pages and
		// tabs are found, because showPage uses all four fields.
		showPage(false);
		// Runs off the UI thread. Only case 0 of onHandlerMessage writes a name into userEdit, so
		// the field may stay empty.
		cachedThreadPool.execute(new CacheLoginNameLoader(this));
		return view;
	}

	/** Shows the phone page, or the login-name page. */
	void showPage(boolean phone) {
		normalPage.setVisibility(phone ? View.GONE : View.VISIBLE);
		phonePage.setVisibility(phone ? View.VISIBLE : View.GONE);
		normalTab.setSelected(!phone);
		phoneTab.setSelected(phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The visible page decides which fields are read and which validation runs, so text typed
		// on the hidden page has no effect.
		boolean phone = phonePage.getVisibility() == View.VISIBLE;
		if (v == getCodeButton) {
			String tel = telEdit.getText().toString().trim();
			if (validator.validatePhone(tel)) {
				authCodeInfo.setTel(tel);
				authCodeInfo.setType("4");
				validator.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		} else if (v == registerButton) {
			// On the phone page the number doubles as the user name, and tel and code go along
			// with it. On the login-name page tel and code are both null.
			String tel = phone ? telEdit.getText().toString().trim() : null;
			String code = phone ? codeEdit.getText().toString().trim() : null;
			String userName = phone ? tel : userEdit.getText().toString().trim();
			String password = pwdEdit.getText().toString().trim();
			boolean valid = phone ? validator.validatePhoneAndAuthCode(tel, code) : validator.validateUserName(userName);
			if (valid && validator.validatePasswordMatch(password, pwdAgainEdit.getText().toString().trim())
					&& validator.validateProtocolChecked(protocolCheck)) {
				// Both buttons stop taking taps before the task starts, so a second tap can
				// neither start a second registration nor leave the screen mid-request. This
				// method never turns them back on.
				registerButton.setClickable(false);
				backButton.setClickable(false);
				new RegisterTask(this, userName, password, null, tel, code, null).execute(new Void[0]);
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:// 随机登录名
			// msg.obj must be a String here, or the cast fails.
			userEdit.setText((String) msg.obj);
			break;
		case 1:// 验证码倒计时
			Integer countDown = (Integer) msg.obj;
			// Each tick shows the remaining seconds and posts the next value, one lower, after
			// 1000 ms. A count begun at 3 shows 3, 2, 1 a second apart, then 0 restores the
			// button's text and enables it again.
			if (countDown.intValue() == 0) {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				break;
			}
			getCodeButton.setEnabled(false);
			getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", new Object[] { countDown }));
			postDelayed(new RegisterDelayedMessage(this, Integer.valueOf(countDown.intValue() - 1)), 1000L);
			break;
		default:// 2: 未取到随机登录名, the field stays empty
			break;
		}
	}

	@Override
	public void startCountDown(int messageId, int countDown) {
		// Passes the validator's countdown into the screen's own message queue, so every button
		// change happens in onHandlerMessage, whichever thread the validator calls from.
		sendMessage(messageId, Integer.valueOf(countDown));
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the screen goes away, so the validator no longer calls
		// startCountDown on a destroyed screen.
		validator.removeCountDownListener(this);
		super.onDestroy();
	}

	@Override
	protected String getActivityTag() {
		// Reports the login tag, so this screen is tagged like the login flow rather than with a
		// tag of its own.
		return ActivityTags.LOGIN;
	}
}
