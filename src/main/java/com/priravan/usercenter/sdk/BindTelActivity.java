/*
 * Screen that binds a phone number to the logged-in account. createView wires the form, registers
 * the screen with FormValidator for countdowns, and starts a pool task whose head image arrives as
 * message 0. After a code is sent, the validator calls startCountDown, which becomes message 1.
 * Each message 1 updates the button and posts the next tick a second later, until the count
 * reaches 0. onDestroy removes the listener so the validator stops calling this screen.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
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

/**
 * 绑定手机: the phone twin of BindEmailActivity. Get code (type "2") starts the countdown
 * (message 1); bind sends the phone with the typed code through BindTelTask.
 */
public class BindTelActivity extends BaseActivity implements OnClickListener,
		AccountSafeCallback {
	private Button bindButton;
	private Button codeButton;
	private ImageView headImage;
	private EditText telEdit;
	private EditText codeEdit;
	private FormValidator validator;
	UserInfo userInfo;
	CPInfo cpInfo;
	/**
	 * One object is reused for every send; its phone and type are set just before each code
	 * request.
	 */
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_bind_tel");
	}

	@Override
	public View createView() {
		validator = new FormValidator(this);
		validator.addCountDownListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		View rootView = View.inflate(this, getLayoutId("anzhi_update_bind_tel"), null);
		bindButton = (Button) findViewByName(rootView, "bind_tv");
		TextView safeLevelText = (TextView) findViewByName(rootView, "safe_level_tim");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		headImage = (ImageView) findViewByName(rootView, "head_textview");
		Bitmap imageHeader = AnzhiUserCenter.getInstance().getImageHeader();
		if (imageHeader != null) {
			headImage.setImageBitmap(FormValidator.toRoundBitmap(imageHeader));
		}
		codeButton = (Button) findViewByName(rootView, "getcode_b");
		telEdit = (EditText) findViewByName(rootView, "tel_et");
		bindButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		// Without a user, the safety level text stays unset and no image load starts.
		if (userInfo != null) {
			// The screen opens only without a phone, so the email alone decides: level 2 or 1.
			boolean hasEmail = !TextUtils.isEmpty(userInfo.getEmail());
			safeLevelText.setTextColor(Color.RED);
			safeLevelText.setText(getString(hasEmail ? "anzhi_bind_safe_level2"
					: "anzhi_bind_safe_level1"));
			cachedThreadPool.execute(new BindTelImageLoader(this));
		}
		return rootView;
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.ACCOUNT_SAFE;
	}

	@Override
	protected void onDestroy() {
		// validator is null if createView never ran, so removal is skipped in that case.
		if (validator != null) {
			validator.removeCountDownListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:
			headImage.setImageBitmap(FormValidator.toRoundBitmap((Bitmap) msg.obj));
			break;
		case 1:
			Integer time = (Integer) msg.obj;
			// A count of 0 unlocks the button and the phone field. Any other count keeps them
			// locked, shows the seconds left, and queues BindTelMessageSender to deliver count
			// minus 1 after 1000 ms. A start of 60 therefore ends at 0 after 60 ticks.
			boolean idle = time == 0;
			codeButton.setEnabled(idle);
			codeButton.setFocusable(idle);
			// The phone field locks together with the button, so the number cannot change while
			// the code sent to it is pending.
			telEdit.setEnabled(idle);
			telEdit.setFocusable(idle);
			if (idle) {
				codeButton.setText(getString("anzhi_get_authcode_txt"));
			} else {
				codeButton.setText(getString("anzhi_get_authcode_waiting_txt", time));
				postDelayed(new BindTelMessageSender(this, time - 1), 1000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both buttons need the phone number, so it is read once, before branching.
		String tel = telEdit.getText().toString();
		if (v == codeButton) {
			if (validator.validatePhone(tel)) {
				authCodeInfo.setTel(tel);
				authCodeInfo.setType("2");
				validator.sendPhoneAuthCode(cpInfo, authCodeInfo);
			}
		} else if (v == bindButton) {
			String authCode = codeEdit.getText().toString();
			if (validator.validatePhoneAndAuthCode(tel, authCode)) {
				// The bind task starts only when both the phone and the code pass validation;
				// invalid input stops here.
				new BindTelTask(this, tel, authCode).execute(new Void[0]);
			}
		}
	}

	@Override
	public void startCountDown(int what, int count) {
		// The type passed in becomes msg.what and the boxed count becomes msg.obj. Only type 1 is
		// handled above; other types fall through to default.
		sendMessage(what, Integer.valueOf(count));
	}
}
