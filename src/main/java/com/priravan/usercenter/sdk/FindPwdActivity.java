/*
 * Password recovery in two pages behind tab views. Page one validates the login name and phone,
 * then asks FormValidator to resend an SMS code. The validator calls startCountDown, which posts
 * message 20 with the seconds left, and the tick at 60 switches to page two. Page two validates
 * the code and the two passwords, sets a ResetPwdRequest as the protocol and runs it through
 * doAsync, whose onPostExecute reports the outcome. authCodeInfo carries the name and phone from
 * page one into the request.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.inter.ResetPwdCallback;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.ResetPwdRequest;
import com.priravan.usercenter.sdk.util.ActivityTags;

/**
 * 找回密码: first page, the login name and its bound phone get an SMS code; second page, the code
 * and a new password typed twice. On success the account goes back to LoginActivity (result and
 * ResetPwdCallback).
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener, AccountSafeCallback {

	View inputView;
	View firstTab, secondTab;
	private View firstPage, secondPage;
	private EditText userEdit, telEdit, codeEdit, pwdEdit, pwdAgainEdit;
	private Button getCodeButton, submitButton;
	private CPInfo cpInfo;
	private FormValidator validator;
	/**
	 * Filled when a code is requested. Submit reads the login name, phone and valid code from here
	 * rather than from the page-one fields, so edits made after the send do not change the
	 * request.
	 */
	private final AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_find_pwd");
	}

	@Override
	public View createView() {
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		validator = new FormValidator(this);
		validator.addCountDownListener(this);
		View view = View.inflate(this, getLayoutId("anzhi_find_pwd"), null);
		inputView = view;
		FindPwdUIPageChangeListener pageListener = new FindPwdUIPageChangeListener(this);
		firstTab = findViewByName(view, "tab_first");
		firstTab.setOnClickListener(pageListener);
		secondTab = findViewByName(view, "tab_second");
		secondTab.setOnClickListener(pageListener);
		firstPage = findViewByName(view, "page_first");
		secondPage = findViewByName(view, "page_second");
		userEdit = (EditText) findViewByName(view, "edit_user");
		telEdit = (EditText) findViewByName(view, "edit_tel");
		codeEdit = (EditText) findViewByName(view, "edit_code");
		pwdEdit = (EditText) findViewByName(view, "edit_pwd");
		pwdAgainEdit = (EditText) findViewByName(view, "edit_pwd_again");
		getCodeButton = (Button) findViewByName(view, "btn_get_code");
		getCodeButton.setOnClickListener(this);
		submitButton = (Button) findViewByName(view, "btn_submit");
		submitButton.setOnClickListener(this);
		// The screen always opens on page one.
		showPage(false);
		return view;
	}

	/** Shows the second page (code and new password), or the first. */
	void showPage(boolean second) {
		firstPage.setVisibility(second ? View.GONE : View.VISIBLE);
		secondPage.setVisibility(second ? View.VISIBLE : View.GONE);
		firstTab.setSelected(!second);
		secondTab.setSelected(second);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getCodeButton) {
			String loginName = userEdit.getText().toString().trim();
			String tel = telEdit.getText().toString().trim();
			if (validator.validateUserName(loginName) && validator.validatePhone(tel)) {
				authCodeInfo.setLoginName(loginName);
				authCodeInfo.setTel(tel);
				authCodeInfo.setType("5");
				validator.resendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		} else if (v == submitButton) {
			String code = codeEdit.getText().toString().trim();
			String password = pwdEdit.getText().toString().trim();
			if (validator.validateAuthCode(code)
					&& validator.validatePasswordMatch(password, pwdAgainEdit.getText().toString().trim())) {
				setProtocol(new ResetPwdRequest(this, cpInfo, authCodeInfo.getLoginName(), authCodeInfo.getTel(), code,
						authCodeInfo.getValidCode(), password));
				doAsync(this);
			}
		}
	}

	@Override
	protected void onPostExecute(int status, String desc, Object result) {
		// Any status other than 200 keeps the screen open and shows the server's message, or a
		// generic failure text when the server sent none.
		if (status != 200) {
			showToast(TextUtils.isEmpty(desc) ? getString("anzhi_find_pwd_fail") : desc, 0);
			return;
		}
		String account = authCodeInfo.getLoginName();
		showToast(getString("anzhi_find_pwd_success"), 0);
		// The recovered name is stored on the user center, passed to the reset callback if one is
		// set, and returned as the "account" result extra.
		AnzhiUserCenter.getInstance().setmFindloginname(account);
		ResetPwdCallback callback = AnzhiUserCenter.getInstance().getResetPwdCallback();
		if (callback != null) {
			callback.onResetPwd(account);
		}
		setResult(RESULT_OK, new Intent().putExtra("account", account));
		finish();
	}

	@Override
	public void onHandlerMessage(Message msg) {
		// Only message 20 is handled; any other type passed to startCountDown is ignored.
		if (msg.what != 20) {
			return;
		}
		// 重发验证码倒计时; the first tick opens the second page
		Integer countDown = (Integer) msg.obj;
		// 60 is the count the first tick carries, so page two opens once per send. The tab click
		// goes through FindPwdUIPageChangeListener, which also hides the keyboard.
		if (countDown.intValue() == 60) {
			secondTab.performClick();
		}
		// At 0 the button is re-enabled and no further tick is posted, which ends the countdown.
		if (countDown.intValue() == 0) {
			getCodeButton.setText(getString("anzhi_get_authcode_txt"));
			getCodeButton.setEnabled(true);
			return;
		}
		getCodeButton.setEnabled(false);
		getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", new Object[] { countDown }));
		// Each tick queues the next one after 1000 ms. For example, 60 shows and queues 59, and so
		// on down to 0 after 60 seconds.
		postDelayed(new FindPwdMessageSender(this, Integer.valueOf(countDown.intValue() - 1)), 1000L);
	}

	@Override
	public void startCountDown(int messageId, int countDown) {
		sendMessage(messageId, Integer.valueOf(countDown));
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the validator from calling back into a finished screen.
		validator.removeCountDownListener(this);
		super.onDestroy();
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.LOGIN;
	}
}
