/*
 * Screen for binding an email address. It shows a safety level based on whether a phone and an
 * email are already set, and loads the head image in the background. A FormValidator validates
 * input and requests the email code. A countdown runs as message 10, which reschedules itself
 * every second. The bind button submits a BindEmailTask with the entered address and code.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.ActivityTags;

public class BindEmailActivity extends BaseActivity implements OnClickListener,
		AccountSafeCallback {
	private View rootView;
	private Button bindButton;
	private Button codeButton;
	private ImageView headImage;
	private TextView safeLevelText;
	private EditText emailEdit;
	private EditText codeEdit;
	private FormValidator emailController;
	UserInfo userInfo;
	CPInfo cpInfo;
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_bind_email");
	}

	@Override
	public View createView() {
		// The validator reports countdowns through startCountDown, which forwards them to the
		// handler.
		emailController = new FormValidator(this);
		emailController.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View
				.inflate(this, getLayoutId("anzhi_update_bind_email"), null);
		bindButton = (Button) findViewByName(rootView, "bind_tv");
		safeLevelText = (TextView) findViewByName(rootView, "safe_level_tim");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		headImage = (ImageView) findViewByName(rootView, "head_textview");
		Bitmap imageHeader = AnzhiUserCenter.getInstance().getImageHeader();
		if (imageHeader != null) {
			headImage.setImageBitmap(FormValidator.toRoundBitmap(imageHeader));
		}
		codeButton = (Button) findViewByName(rootView, "getcode_b");
		emailEdit = (EditText) findViewByName(rootView, "email_et");
		bindButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		// Neither phone nor email set gives level1 in red, both set gives level3 in green, and
		// exactly one gives level2 in red.
		if (userInfo != null) {
			if (TextUtils.isEmpty(userInfo.getTel())
					&& TextUtils.isEmpty(userInfo.getEmail())) {
				safeLevelText.setTextColor(android.graphics.Color.RED);
				safeLevelText
						.setText(getString("anzhi_bind_safe_level1"));
			} else if (!TextUtils.isEmpty(userInfo.getTel())
					&& !TextUtils.isEmpty(userInfo.getEmail())) {
				safeLevelText.setTextColor(android.graphics.Color.GREEN);
				safeLevelText
						.setText(getString("anzhi_bind_safe_level3"));
			} else {
				safeLevelText.setTextColor(android.graphics.Color.RED);
				safeLevelText
						.setText(getString("anzhi_bind_safe_level2"));
			}
			// The head image loader only starts when user info exists.
			cachedThreadPool.execute(new BindTelImageLoader(this));
		}
		return rootView;
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.BIND_EMAIL;
	}

	@Override
	protected void onDestroy() {
		// Creates a validator if createView never ran, so removing the listener cannot hit null.
		if (emailController == null) {
			emailController = new FormValidator(this);
		}
		emailController.removeCountDownListener(this);
		super.onDestroy();
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Message 0 carries the loaded head bitmap.
			headImage.setImageBitmap(FormValidator
					.toRoundBitmap((Bitmap) msg.obj));
			break;
		case 10:
			Integer time = (Integer) msg.obj;
			// At 0, the button and email field are re-enabled. Otherwise they stay locked, the
			// remaining seconds are shown, and time minus one goes to EmailCountDownTask a second
			// later. Starting at 60 shows 60, then 59, and so on down to 0.
			if (time == 0) {
				codeButton.setText(getString("anzhi_get_authcode_txt"));
				codeButton.setEnabled(true);
				emailEdit.setEnabled(true);
				codeButton.setFocusable(true);
				emailEdit.setFocusable(true);
			} else {
				codeButton.setEnabled(false);
				codeButton.setFocusable(false);
				emailEdit.setEnabled(false);
				emailEdit.setFocusable(false);
				codeButton.setText(getString(
						"anzhi_get_authcode_waiting_txt", time));
				time = time - 1;
				postDelayed(new EmailCountDownTask(this, time), 1000);
			}

			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A code is requested only for an address that passes validateEmail, with type "0".
		if (v == codeButton) {
			String email = emailEdit.getText().toString();
			if (emailController.validateEmail(email)) {
				authCodeInfo.setEmail(email);
				authCodeInfo.setType("0");
				emailController.sendEmailAuthCode(cpInfo, authCodeInfo);
			}
		} else if (v == bindButton) {
			String email = emailEdit.getText().toString();
			String authCode = codeEdit.getText().toString();
			// The bind task gets authCodeInfo as filled by the earlier code request, plus the
			// current field values.
			if (emailController.validateEmailAndAuthCode(email, authCode)) {
				BindEmailTask task = new BindEmailTask(this, authCodeInfo, email, authCode);
				task.execute(new Void[0]);
			}
		}
	}

	@Override
	public void startCountDown(int what, int count) {
		// The count is boxed so it arrives as msg.obj for case 10.
		sendMessage(what, Integer.valueOf(count));
	}

	@Override
	protected void changeButtonStatusByInput(int id, CharSequence s) {
		// Only the code field drives the bind button, which turns on once it holds at least one
		// character.
		if (codeEdit.getId() == id) {
			changeButtonStatus(bindButton, s, 1);
		}
	}

}
