/*
 * Unbinds the account's email. The masked address is shown, one button asks FormValidator to mail
 * a code, and the other runs UnbindEmailTask with the typed code. The activity registers itself as
 * FormValidator's countdown listener, so startCountDown turns each tick into a handler message
 * carrying an Integer. onHandlerMessage locks the button and field, shows the count and schedules
 * EmailCountDownTask with one less a second later; at zero the controls unlock again.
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
public class UnbindEmailActivity extends BaseActivity implements
		View.OnClickListener, AccountSafeCallback {
	private View rootView;

	private EditText emailEdit;

	private EditText codeEdit;

	private Button getCodeButton;

	private Button unbindButton;
	UserInfo userInfo;
	CPInfo cpInfo;
	/**
	 * Created once in the constructor and reused; every code request overwrites its email and type
	 * before sending.
	 */
	AuthCodeInfo authCodeInfo;
	private FormValidator presenter;

	public UnbindEmailActivity() {
		authCodeInfo = new AuthCodeInfo();
	}

	public String getActionTitle() {
		return getString("anzhi_title_unbind_email");
	}

	public View createView() {
		presenter = new FormValidator(UnbindEmailActivity.this);
		presenter.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();

		rootView = View.inflate(this,
				getLayoutId("anzhi_update_bind_email_clear"), null);

		unbindButton = (Button) findViewByName(rootView, "bind_tv");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");
		emailEdit = (EditText) findViewByName(rootView, "email_et");

		unbindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		if (userInfo != null) {
			emailEdit.setText(userInfo.getEmail().substring(0, 3)
					.concat("****")
					.concat(userInfo.getEmail().substring(userInfo.getEmail().indexOf("@"))));
		}
		return rootView;
	}

	/**
	 * presenter is still null if createView never ran; a new validator is made only so
	 * removeCountDownListener can be called without a null check.
	 */
	protected void onDestroy() {
		if (presenter == null) {
			presenter = new FormValidator(UnbindEmailActivity.this);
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
			// The address comes from the stored user record, not from the masked text in the
			// field.
			String email = userInfo.getEmail();
			if (presenter.validateEmail(email)) {
				authCodeInfo.setEmail(email);
				authCodeInfo.setType("1");
				presenter.sendEmailAuthCode(cpInfo, authCodeInfo);
			}

		} else if (v == unbindButton) {
			// The code is passed on as typed, without trimming.
			String authCode = codeEdit.getText().toString();
			String email = userInfo.getEmail();
			if (presenter.validateEmailAndAuthCode(email, authCode)) {
				new UnbindEmailTask(this, authCode).execute(new Void[0]);
			}
		}
	}

	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Message id 10 carries the remaining seconds for the email countdown; other ids are
		// ignored here.
		case 10:
			Integer countDown = (Integer) msg.obj;
			if (countDown.intValue() == 0) {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				emailEdit.setEnabled(true);
				getCodeButton.setFocusable(true);
				emailEdit.setFocusable(true);
				break;
			}
			getCodeButton.setEnabled(false);
			emailEdit.setEnabled(false);
			getCodeButton.setFocusable(false);
			emailEdit.setFocusable(false);
			// For example, a value of 60 shows 60 and schedules the next tick with 59.
			getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt",
					countDown));
			countDown = Integer.valueOf(countDown.intValue() - 1);
			postDelayed(new EmailCountDownTask(
					UnbindEmailActivity.this, countDown), 1000L);
			break;
		}
	}

	public void startCountDown(int messageId, int countDown) {
		// Called through AccountSafeCallback once addCountDownListener has registered this
		// activity; the count is boxed so onHandlerMessage can read it from msg.obj.
		sendMessage(messageId, Integer.valueOf(countDown));
	}

}
