/*
 * Lets the user bind a phone number or an email address by requesting an auth code and then
 * submitting it. One input field is shared, and its meaning follows mode (0 phone, 1 email). Tab
 * clicks switch mode, restyle the tabs through updateTabs and refill the field with the last value
 * a code was requested for. FormValidator checks input before code requests and binding, and
 * reports countdowns back through the AccountSafeCallback registered in onCreate and removed in
 * onDestroy. startCountDown turns each report into a handler message, which onHandlerMessage uses
 * to lock the code button and field while showing the remaining count.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.util.Logger;

/**
 * 账号安全绑定手机/邮箱页面
 */
public class AccountSafeWindowActivity extends BaseActivity implements
		android.view.View.OnClickListener, AccountSafeCallback {

	private TextView bindTelTab;
	private TextView bindEmailTab;
	private View telDivider;
	private View emailDivider;
	private TextView presentText;// 说明文字
	private TextView msgContentText;// 手机号/邮箱 标签
	private EditText telMailEdit;
	private EditText codeEdit;
	private Button telCodeButton;
	private Button mailCodeButton;
	private Button nowBindButton;
	private ImageView closeButton;
	/**
	 * Only 0 and 1 are assigned, and every branch treats any non-zero value as email.
	 */
	private int mode = 0; // 0:手机; 1:邮箱
	/**
	 * Holds the phone or email and type of the latest code request; the tab handlers read it back
	 * to refill the input.
	 */
	AuthCodeInfo authCodeInfo;
	private FormValidator presenter;
	/**
	 * Intent extra choosing which explanatory text is shown; read in initPresentText.
	 */
	private int fromTag = 0;

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate, so they already exist when the base setup calls back
		// into this class.
		authCodeInfo = new AuthCodeInfo();
		presenter = new FormValidator(this);
		// Registers for countdown callbacks; onDestroy removes the same listener.
		presenter.addCountDownListener(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	public View createView() {
		setActionVisibility(false);
		View contentView = View.inflate(this,
				getLayoutId("anzhi_account_safe_window"), null);
		bindTelTab = (TextView) this.findViewByName(contentView, "bind_tel");
		bindEmailTab = (TextView) this.findViewByName(contentView, "bind_email");
		telDivider = this.findViewByName(contentView, "divider_left");
		emailDivider = this.findViewByName(contentView, "divider_right");
		presentText = (TextView) this
				.findViewByName(contentView, "bind_present");
		telMailEdit = (EditText) this
				.findViewByName(contentView, "anzhi_tel_mail");
		msgContentText = (TextView) this.findViewByName(contentView,
				"tv_msg_content"); // 显示电话或者邮件
		codeEdit = (EditText) this.findViewByName(contentView, "anzhi_code");
		nowBindButton = (Button) this.findViewByName(contentView,
				"anzhi_now_bind");
		telCodeButton = (Button) this.findViewByName(contentView,
				"anzhi_tel_getcode");
		mailCodeButton = (Button) this.findViewByName(contentView,
				"anzhi_mail_getcode");

		closeButton = (ImageView) this
				.findViewByName(contentView, "anzhi_close");

		telCodeButton.setOnClickListener(this);
		mailCodeButton.setOnClickListener(this);
		bindTelTab.setOnClickListener(this);
		bindEmailTab.setOnClickListener(this);
		nowBindButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		this.updateTabs();
		initPresentText();
		return contentView;
	}

	private void initPresentText() {
		// 根据进入绑定界面的来源显示说明文字, 默认手机
		fromTag = getIntent().getIntExtra("fromTag", 0);
		// Values other than 0 and 1 leave the layout's text here, while the tab handlers show the
		// _2 text for any non-zero value.
		switch (fromTag) {
		case 0:
			presentText.setText(getString("anzhi_bind_tel_present_1"));
			break;
		case 1:
			presentText.setText(getString("anzhi_bind_tel_present_2"));
			break;
		default:
			break;
		}
	}

	@Override
	public void setmyView(View header) {

		RelativeLayout content = (RelativeLayout) this.findViewByName(header,
				"container");
		// The content is built here and placed in the header's container at full width and wrapped
		// height; nothing is added if createView returns null.
		View view = createView();

		if (view != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			content.addView(view, lp);
		}
	}

	@Override
	protected void onResume() {
		if (mode != 0) {
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Views are matched by id, so each clickable view needs a distinct id in the layout.
		if (view.getId() == nowBindButton.getId()) {
			if (mode == 0) { // 绑定手机号
				String authCode = codeEdit.getText().toString();
				String tel = telMailEdit.getText().toString();
				// The bind task starts only after validation passes, and it receives the raw field
				// text and code.
				if (presenter.validatePhoneAndAuthCode(tel,authCode)) {
					new AccountSafeBindTask(this, tel, authCode).execute(new Void[0]);
				}

			} else { // 绑定邮箱
				String email = telMailEdit.getText().toString();
				String authCode = codeEdit.getText().toString();
				if (presenter.validateEmailAndAuthCode(email,
						authCode)) {
					new BindEmailTask(this, email, authCode).execute(new Void[0]);
				}

			}
		} else if (view.getId() == bindTelTab.getId()) {
			mode = 0;
			updateTabs();
			msgContentText
					.setText("\u624b\u673a\u53f7:");
			telMailEdit.setHint(getStringId("anzhi_input_telnumber"));

			// Refills the field with the number last used for a code request, so switching tabs
			// and back keeps it; otherwise the field is cleared.
			if (!TextUtils.isEmpty(authCodeInfo.getTel())) {
				telMailEdit.setText(authCodeInfo.getTel());
			} else {
				telMailEdit.setText("");
			}
		

			// 根据进入绑定界面的来源显示说明文字
			if (fromTag == 0) {
				presentText.setText(getString("anzhi_bind_tel_present_1"));
			} else {
				presentText.setText(getString("anzhi_bind_tel_present_2"));
			}

			// Only the active mode's code button is visible, and on every switch its label is
			// reset and it is made clickable.
			telCodeButton.setVisibility(View.VISIBLE);
			telCodeButton.setText(getStringId("anzhi_get_authcode_txt"));
			telCodeButton.setClickable(true);
			mailCodeButton.setVisibility(View.GONE);
		} else if (view.getId() == bindEmailTab.getId()) {
			mode = 1;
			updateTabs();
			msgContentText
					.setText("\u90ae\u7bb1:");
		
			if (!TextUtils.isEmpty(authCodeInfo.getEmail())) {
				telMailEdit.setText(authCodeInfo.getEmail());
			} else {
				telMailEdit.setText("");
			}
			telMailEdit.setHint(getStringId("anzhi_input_email"));

			if (fromTag == 0) {
				presentText
						.setText(getString("anzhi_bind_mail_present_1"));
			} else {
				presentText
						.setText(getString("anzhi_bind_mail_present_2"));
			}

			mailCodeButton.setVisibility(View.VISIBLE);
			mailCodeButton.setText(getStringId("anzhi_get_authcode_txt"));
			mailCodeButton.setClickable(true);
			telCodeButton.setVisibility(View.GONE);
		} else if (view.getId() == telCodeButton.getId()) {
			String tel = telMailEdit.getText().toString();
			if (presenter.validatePhone(tel)) {
				authCodeInfo.setTel(tel);
				// The request type is "2" for phone and "0" for the email branch below.
				authCodeInfo.setType("2");
				presenter.sendPhoneAuthCode(mCpInfo, authCodeInfo);
			}
		} else if (view.getId() == mailCodeButton.getId()) {
			String email = telMailEdit.getText().toString();
			Logger.d("dbf", "===========" + email);
			if (presenter.validateEmail(email)) {
				authCodeInfo.setEmail(email);
				authCodeInfo.setType("0");
				presenter.sendEmailAuthCode(mCpInfo, authCodeInfo);
			}
		} else if (view.getId() == closeButton.getId()) {
			finishAll();
		}
	}

	/**
	 * The active tab's text and divider use rgb(238, 138, 5), and the other tab gets the fixed int
	 * colors, so calling this after each mode change keeps the two tabs in opposite states.
	 */
	public void updateTabs() {
		if (mode == 0) {
			bindTelTab.setTextColor(Color.rgb(238, 138, 5));
			telDivider.setBackgroundColor(Color.rgb(238, 138, 5));
			bindEmailTab.setTextColor(-13948117);
			emailDivider.setBackgroundColor(-4934476);
		} else {
			bindTelTab.setTextColor(-13948117);
			emailDivider.setBackgroundColor(Color.rgb(238, 138, 5));
			bindEmailTab.setTextColor(Color.rgb(238, 138, 5));
			telDivider.setBackgroundColor(-4934476);
		}

	}

	/**
	 * startCountDown passes its type straight through as msg.what, so FormValidator's types must
	 * equal these values for a countdown to appear; other types reach the default branch and are
	 * ignored.
	 */
	private final static int AUTHCODEPHONE = 1;
	private final static int AUTHCODEEMAIL = 10;

	@Override
	protected void onDestroy() {
		// A validator is built only when none exists, so removeCountDownListener always has a
		// receiver.
		if (presenter == null) {
			presenter = new FormValidator(this);
		}
		presenter.removeCountDownListener(this);
		super.onDestroy();
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {

		switch (msg.what) {
		case AUTHCODEPHONE:
			// msg.obj must be an Integer, and it is unboxed for the comparison. Trace:
			// startCountDown(1, 60) locks the button and field, shows the waiting text with 60 and
			// posts a TelCountDownTask holding 59 one second later. A message with 0 restores the
			// label, the button and the field.
			Integer count = (Integer) msg.obj;
			if (count == 0) {
				telCodeButton
						.setText(getString("anzhi_get_authcode_txt"));
				telCodeButton.setEnabled(true);
				telMailEdit.setEnabled(true);
				telCodeButton.setFocusable(true);
				telMailEdit.setFocusable(true);

			} else {
				telCodeButton.setEnabled(false);
				telCodeButton.setFocusable(false);
				telMailEdit.setEnabled(false);
				telMailEdit.setFocusable(false);
				telCodeButton.setText(getString(
						"anzhi_get_authcode_waiting_txt", count));
				Integer cur = count - 1;
				postDelayed(new TelCountDownTask(this, cur), 1000);
			}
			break;
		// 邮箱的计数
		case AUTHCODEEMAIL:
			// Same countdown for the email button, keyed by AUTHCODEEMAIL; the shared field stays
			// locked for the whole wait.
			Integer mailcount = (Integer) msg.obj;
			if (mailcount == 0) {
				mailCodeButton
						.setText(getString("anzhi_get_authcode_txt"));
				mailCodeButton.setEnabled(true);
				telMailEdit.setEnabled(true);
				mailCodeButton.setFocusable(true);
				telMailEdit.setFocusable(true);

			} else {
				mailCodeButton.setEnabled(false);
				mailCodeButton.setFocusable(false);
				telMailEdit.setEnabled(false);
				telMailEdit.setFocusable(false);
				mailCodeButton.setText(getString(
						"anzhi_get_authcode_waiting_txt", mailcount));
				Integer cur = mailcount - 1;
				postDelayed(new EmailCountDownTask(this, cur), 1000);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public int getBackGroundColor() {
		return 0;
	}

	@Override
	public void startCountDown(int type, int count) {
		// The count is boxed into msg.obj and the type becomes msg.what for onHandlerMessage.
		sendMessage(type, Integer.valueOf(count));
	}
}
