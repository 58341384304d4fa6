/*
 * Form that clears the pay password after phone verification and entry of the current password.
 * FormValidator calls startCountDown, message 1 carries the seconds left, and
 * PwdSettingClearDelayedMessage posts the next tick each second until 0 restores the button. On
 * submit, the typed code goes into authCodeInfo, and PwdClearTask sends it with the password as
 * typed.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.ActivityTags;

/**
 * 清除支付密码：手机号、短信验证码及当前支付密码。
 * The result (code 100, extra ispaypwd 0) goes back to the currency screen.
 */
public class PwdSettingClearActivity extends BaseActivity implements
		View.OnClickListener, AccountSafeCallback {

	EditText telEdit;
	private EditText codeEdit;
	private EditText pwdEdit;
	private Button getCodeButton;
	private Button submitButton;
	CPInfo cpInfo;
	/** where the code was sent; at submit it carries the typed code to PwdClearTask */
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	/**
	 * Created in createView and unregistered in onDestroy, so countdown ticks stop reaching this
	 * screen once it closes.
	 */
	private FormValidator presenter;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_pay_pwd_clear");
	}

	@Override
	public View createView() {
		presenter = new FormValidator(this);
		// Registering here is what lets startCountDown receive the resend countdown.
		presenter.addCountDownListener(this);
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		View rootView = View.inflate(this, getLayoutId("anzhi_pay_pwd_clear"), null);
		telEdit = (EditText) findViewByName(rootView, "tel_et");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		pwdEdit = (EditText) findViewByName(rootView, "pwd_et");
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");
		submitButton = (Button) findViewByName(rootView, "submit");
		String tel = AnzhiUserCenter.getInstance().getUserInfo().getTel();
		if (!TextUtils.isEmpty(tel)) {
			telEdit.setText(tel);
		}
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	protected void onDestroy() {
		// presenter is still null if createView never ran.
		if (presenter != null) {
			presenter.removeCountDownListener(this);
		}
		super.onDestroy();
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.CURRENCY;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read for both buttons, so the code request and the submit use the number as typed now.
		String tel = telEdit.getText().toString();
		if (v == getCodeButton) {
			if (presenter.validatePhone(tel)) {
				authCodeInfo.setTel(tel);
				authCodeInfo.setType("4");
				presenter.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		} else if (v == submitButton) {
			String code = codeEdit.getText().toString();
			// Only the phone and the code are checked here; the password field is passed to
			// PwdClearTask unchecked.
			if (presenter.validatePhone(tel) && presenter.validateAuthCode(code)) {
				authCodeInfo.setValidCode(code);
				new PwdClearTask(this, pwdEdit.getText().toString()).execute(new Void[0]);
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		if (msg.what == 1) {
			int countDown = ((Integer) msg.obj).intValue();
			// 0 ends the countdown: the button is restored and no further tick is scheduled.
			if (countDown == 0) {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				return;
			}
			getCodeButton.setEnabled(false);
			getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", countDown));
			// Each tick schedules the next one with one less, so a count of 2 shows 2, then 1, and
			// is enabled again on 0.
			postDelayed(new PwdSettingClearDelayedMessage(this, countDown - 1), 1000L);
		}
	}

	@Override
	public void startCountDown(int type, int count) {
		// type becomes the message code, so only a type of 1 is handled by onHandlerMessage.
		sendMessage(type, Integer.valueOf(count));
	}
}
