/*
 * Unbinds the account's phone number. The masked number is shown, one button asks FormValidator to
 * text a code, and the other runs UnbindTelTask with the number and typed code. The activity
 * registers itself as FormValidator's countdown listener, so startCountDown turns each tick into a
 * handler message. onHandlerMessage locks the button and field, shows the remaining count and
 * schedules TelCountDownTask with one less a second later; at zero both unlock.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

/**
 * 获取验证码需要持续倒计时，所以该Activity实现了AccountSafeCallback接口
 */
public class UnbindTelActivity extends BaseActivity implements
		View.OnClickListener, AccountSafeCallback {
	private View rootView;

	private EditText telEdit;

	private EditText codeEdit;

	private Button getCodeButton;

	private Button unbindButton;
	UserInfo userInfo;
	CPInfo cpInfo;
	/**
	 * Created once in the constructor and reused; each code request overwrites its number and
	 * type.
	 */
	AuthCodeInfo authCodeInfo;
	private FormValidator presenter;

	public UnbindTelActivity() {
		authCodeInfo = new AuthCodeInfo();
	}

	public String getActionTitle() {
		return getString("anzhi_title_unbind_tel");
	}

	public View createView() {
		presenter = new FormValidator(UnbindTelActivity.this);
		presenter.addCountDownListener(this);

		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this,
				getLayoutId("anzhi_update_bind_tel_clear"), null);

		unbindButton = (Button) findViewByName(rootView, "bind_tv");
		telEdit = (EditText) findViewByName(rootView, "tel_et");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");

		// Keeps the first three and last three digits, so "12345678901" becomes "123*****901".
		// Unlike the email screen, there is no null check on userInfo here.
		String text = userInfo.getTel().substring(0, 3).concat("*****").concat(
				userInfo.getTel().substring(userInfo.getTel().length() - 3));
		telEdit.setText(text);
		getCodeButton.setOnClickListener(this);
		unbindButton.setOnClickListener(this);

		return rootView;
	}

	protected void onDestroy() {
		// presenter is null if createView never ran; a new validator is created only so the
		// listener can be removed without a null check.
		if (presenter == null) {
			presenter = new FormValidator(UnbindTelActivity.this);
		}
		presenter.removeCountDownListener(this);
		super.onDestroy();
	}

	protected String getActivityTag() {
		return com.priravan.usercenter.sdk.util.ActivityTags.USER_CENTER;
	}

	public void onClick(View v) {
		super.onClick(v);
		if (v == getCodeButton) {
			// The number is read from the stored user record, not from the masked field.
			String phone = userInfo.getTel();
			if (presenter.validatePhone(phone)) {
				authCodeInfo.setTel(phone);
				authCodeInfo.setType("3");
				presenter.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		} else if (v == unbindButton) {
			// The code is used as typed, without trimming.
			String authCode = codeEdit.getText().toString();
			String phone = userInfo.getTel();
			if (presenter.validatePhoneAndAuthCode(phone, authCode)) {
				new UnbindTelTask(this, phone, authCode).execute(new Void[0]);
			}
		}
	}

	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Message id 1 carries the phone countdown; the email screen uses 10 for the same purpose.
		case 1:
			Integer countDown = (Integer) msg.obj;
			if (countDown.intValue() == 0) {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				telEdit.setEnabled(true);
				getCodeButton.setFocusable(true);
				telEdit.setFocusable(true);
				break;
			}
			getCodeButton.setEnabled(false);
			getCodeButton.setFocusable(false);
			telEdit.setEnabled(false);
			telEdit.setFocusable(false);
			getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt",
					countDown));
			// For example, 60 is shown, and 59 is handed to the next task one second later.
			countDown = Integer.valueOf(countDown.intValue() - 1);
			postDelayed(new TelCountDownTask(UnbindTelActivity.this,
					countDown), 1000L);
			break;
		}
	}

	public void startCountDown(int messageId, int countDown) {
		// Reached through AccountSafeCallback after addCountDownListener has registered this
		// activity; the boxed count arrives in msg.obj.
		sendMessage(messageId, Integer.valueOf(countDown));
	}

}
