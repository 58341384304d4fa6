/*
 * Drives the bank-card authentication panel inside the payment host screen. The constructor binds
 * the auth page, the card-selection page with its debit and credit sub-panels, and three image
 * verify-code widgets, and attaches listener objects that reach back into the panel through the
 * static accessors. onStart shows the auth page, and showAuthResult switches to the debit or
 * credit panel according to the user's card type. onResume copies a password held in the shared
 * PasswordInputState into this panel and then wipes that buffer. The host forwards network finish,
 * error and timeout events, and these act only while isVisibleThis is true.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.upomp.tbow.utils.Common;
import com.unionpay.upomp.tbow.utils.DES3;
import com.unionpay.upomp.tbow.utils.EditText_CardNumber;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;
import com.unionpay.upomp.tbow.utils.TextAll;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BankCardAuthPanel {
	/**
	 * Every constructor call fills this with ten consecutive year strings starting at the current
	 * year. Because it is static, all instances share one array, and the most recent constructor's
	 * year is the one that stays.
	 */
	static String[] YEAR_NAMES = new String[10];
	boolean isPending = false;
	protected boolean isVisibleThis = false;
	String tempText = "";
	PayHostActivity host;
	RelativeLayout authLayout;
	RelativeLayout selectCardLayout;
	private Button nextButton;
	private Button cancelButton;

	EditText_CardNumber cardNumberEdit;// editText_tbow_auth_bankCard_number
	AutoCompleteTextView mobileEdit;// 移动电话 editText_tbow_auth_bank_moblie
	EditText noteCheckoutEdit;// 验证码
	protected Button btn_tbow_auth_note_checkout;

	private RelativeLayout debitCardLayout;
	private RelativeLayout creditCardLayout;
	private TextView panText;
	private CheckBox agreeCheckBox;
	private TextView secureInfoText;
	private TextView bankNameText;
	private Button debitPasswordButton;
	private Button creditExpiryMonthButton;
	Button creditExpiryYearButton;
	private Button creditCvn2Button;
	private Button saveDebitOkButton;
	private Button saveDebitCancelButton;
	private Button saveCreditOkButton;
	private Button saveCreditCancelButton;

	/**
	 * Hold the debit password and the credit-panel secret copied out of PasswordInputState in
	 * onResume. Each stays null until an entry is copied for that panel.
	 */
	char[] debitPassword;
	char[] creditPassword;
	/**
	 * Widget 1 belongs to the auth page, 2 to the debit panel and 3 to the credit panel, matching
	 * where onStart, showAuthPage and showCardPanel start them.
	 */
	protected ImageVerifyCode mImageVerifyCode1;
	protected ImageVerifyCode mImageVerifyCode2;
	protected ImageVerifyCode mImageVerifyCode3;
	/**
	 * Each id triple is ordered edit text, image view, progress bar, and is handed as-is to the
	 * matching ImageVerifyCode constructor.
	 */
	private int[] verifyCodeIds1 = {
			MyBaseActivity.getResourceId("id", "editText_verify_code1"),
			MyBaseActivity.getResourceId("id", "imageView_verify_code1"),
			MyBaseActivity.getResourceId("id", "progressBar_verify_code1") };
	private int[] verifyCodeIds2 = {
			MyBaseActivity.getResourceId("id", "editText_verify_code2"),
			MyBaseActivity.getResourceId("id", "imageView_verify_code2"),
			MyBaseActivity.getResourceId("id", "progressBar_verify_code2") };
	private int[] verifyCodeIds3 = {
			MyBaseActivity.getResourceId("id", "editText_verify_code3"),
			MyBaseActivity.getResourceId("id", "imageView_verify_code3"),
			MyBaseActivity.getResourceId("id", "progressBar_verify_code3") };
	int pendingPageIndex = -1;
	int lastPageIndex = -1;
	String placeholderText = "";
	/**
	 * Month labels are two-digit and zero-padded, so January is "01" rather than "1".
	 */
	static final String[] MONTH_NAMES = { "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12" };
	/**
	 * These raw Text_Pay_Info entries remain as the titles whenever decryption in the constructor
	 * throws.
	 */
	String authTitle = TextAll.Text_Pay_Info[0];
	private String debitTitle = TextAll.Text_Pay_Info[4];
	private String creditTitle = TextAll.Text_Pay_Info[5];

	public BankCardAuthPanel(PayHostActivity host) {
		this.host = host;

		// All three decryptions share one try block, so if the first throws, the later two are
		// skipped and also keep their initial values.
		try {
			authTitle = DES3.decryptDES(TextAll.Text_Pay_Info[0],
					PayHostActivity.MyKey3);

			debitTitle = DES3.decryptDES(TextAll.Text_Pay_Info[4],
					PayHostActivity.MyKey3);
			creditTitle = DES3.decryptDES(TextAll.Text_Pay_Info[5],
					PayHostActivity.MyKey3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every view is resolved by resource name at run time. findViewById returns null when the
		// host's current layout lacks that id, and the setOnClickListener calls below would then
		// throw a NullPointerException.
		int myid = MyBaseActivity.getResourceId("id", "layout_tbow_auth1");
		authLayout = (RelativeLayout) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "layout_tbow_select_card");
		selectCardLayout = (RelativeLayout) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "btn_tbow_auth1_next");
		nextButton = (Button) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "btn_tbow_auth1_cancel1");
		cancelButton = (Button) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"editText_tbow_auth_bankCard_number");
		cardNumberEdit = (EditText_CardNumber) this.host.findViewById(myid);
		this.host.bankCardNumAddSpace(cardNumberEdit);

		myid = MyBaseActivity.getResourceId("id", "editText_tbow_auth_bank_moblie");
		mobileEdit = (AutoCompleteTextView) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"editText_tbow_auth_note_checkout");
		noteCheckoutEdit = (EditText) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"btn_tbow_auth_note_checkout");
		btn_tbow_auth_note_checkout = (Button) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "layout_auth_select_chuxuka");
		debitCardLayout = (RelativeLayout) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"layout_auth_select_xinyongka");
		creditCardLayout = (RelativeLayout) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "text_tbow_NEW7");
		panText = (TextView) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "tbow_pay_NEW20");
		agreeCheckBox = (CheckBox) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "text_tbow_NEW22");
		secureInfoText = (TextView) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "tbow_pay_NEW14");
		bankNameText = (TextView) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"btn_editText_tbow_auth_bankCard_password");
		debitPasswordButton = (Button) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"btn_tbow_auth_xinyongka_youxiaoqi_month");
		creditExpiryMonthButton = (Button) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"btn_tbow_auth_xinyongka_youxiaoqi_year");
		creditExpiryYearButton = (Button) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id",
				"btn_tbow_auth_xinyongka_CVN2");
		creditCvn2Button = (Button) this.host.findViewById(myid);

		/** 获取系统时间并根据其设置信用卡到期日起始年份 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		String dateString = dateFormat.format(new Date());
		Common.log("date:" + dateString);
		int startYear = Integer.valueOf(dateString.substring(0, 4));
		// 设置到期年起始年份为当年
		for (int i = startYear; i < 10 + startYear; i++) {
			YEAR_NAMES[i - startYear] = i + "";
		}

		// Each listener receives this panel and reads or changes its fields through the static
		// accessors below.
		creditExpiryMonthButton.setOnClickListener(new ExpiryMonthClickListener(this));
		creditExpiryYearButton.setOnClickListener(new ExpiryYearClickListener(this));

		myid = MyBaseActivity.getResourceId("id", "btn_tbow_auth_ok_cunchuka");
		saveDebitOkButton = (Button) this.host.findViewById(myid);
		myid = MyBaseActivity
				.getResourceId("id", "btn_tbow_auth_cancel_cunchuka");
		saveDebitCancelButton = (Button) this.host.findViewById(myid);

		myid = MyBaseActivity.getResourceId("id", "btn_tbow_auth_ok_xinyongka");
		saveCreditOkButton = (Button) this.host.findViewById(myid);
		myid = MyBaseActivity
				.getResourceId("id", "btn_tbow_auth_cancel_xinyongka");
		saveCreditCancelButton = (Button) this.host.findViewById(myid);

		mImageVerifyCode1 = new ImageVerifyCode(this.host, verifyCodeIds1);
		mImageVerifyCode2 = new ImageVerifyCode(this.host, verifyCodeIds2);
		mImageVerifyCode3 = new ImageVerifyCode(this.host, verifyCodeIds3);

		btn_tbow_auth_note_checkout
				.setOnClickListener(new NoteCheckoutClickListener(this));

		nextButton.setOnClickListener(new AuthNextClickListener(this));
		cancelButton.setOnClickListener(new AuthCancelClickListener(this));
		debitPasswordButton.setOnClickListener(new DebitPasswordClickListener(this));

		saveDebitOkButton.setOnClickListener(new DebitOkClickListener(this));
		saveDebitCancelButton.setOnClickListener(new DebitCancelClickListener(this));

		creditCvn2Button.setOnClickListener(new CvnClickListener(this));

		saveCreditOkButton.setOnClickListener(new CreditOkClickListener(this));
		saveCreditCancelButton.setOnClickListener(new CreditCancelClickListener(this));

		agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckedChangeListener(this));

		// The mobile field offers the numbers in BasePayActivity.oldUserMobile as one-line
		// dropdown suggestions.
		ArrayAdapter<String> m_ArrayAdapter = new ArrayAdapter<String>(
				this.host.mContext, android.R.layout.simple_dropdown_item_1line,
				BasePayActivity.oldUserMobile);
		mobileEdit.setAdapter(m_ArrayAdapter);
	}

	// Accessors used by the listener classes
	static void setPendingPageIndex(BankCardAuthPanel panel, int index) {
		panel.pendingPageIndex = index;
	}

	static void setTempText(BankCardAuthPanel panel, String text) {
		panel.tempText = text;
	}

	static void setPending(BankCardAuthPanel panel, boolean pending) {
		panel.isPending = pending;
	}

	static Button getExpiryMonthButton(BankCardAuthPanel panel) {
		return panel.creditExpiryMonthButton;
	}

	/**
	 * Switches back to the auth page. It hides the selection page, restarts the auth-page verify
	 * code and restores the title at index 0 with the decrypted auth title.
	 */
	static void showAuthPage(BankCardAuthPanel panel) {
		panel.authLayout.setVisibility(View.VISIBLE);
		panel.selectCardLayout.setVisibility(View.GONE);
		panel.mImageVerifyCode1.onStart();
		panel.host.setTitleInfo(0, panel.authTitle);
	}

	static CheckBox getAgreeCheckBox(BankCardAuthPanel panel) {
		return panel.agreeCheckBox;
	}

	public void connectErrorManage() {
		if (!this.isVisibleThis)
			return;
	}

	/**
	 * For each of the three widgets, setFinishURL() is called only when its isFinishURL() reports
	 * true; the others are left untouched. Nothing happens while the panel is hidden.
	 */
	public void connectErrorManage_NetVerifyCode() {
		if (!this.isVisibleThis)
			return;
		if (mImageVerifyCode1.isFinishURL()) {
			mImageVerifyCode1.setFinishURL();
		}

		if (mImageVerifyCode2.isFinishURL()) {
			mImageVerifyCode2.setFinishURL();
		}

		if (mImageVerifyCode3.isFinishURL()) {
			mImageVerifyCode3.setFinishURL();
		}
	}

	/**
	 * panType chooses the branch. "02" shows a toast and reloads verify code 1, staying on the
	 * auth page. "00" opens the credit panel and "01" the debit panel. Any other value changes
	 * nothing. panType must be non-null because equals is called on it.
	 */
	protected void showAuthResult() {
		if (BasePayActivity.mUPay_User.panType.equals("02")) {
			host.ToastInfoDES3(TextAll.ToastInfoText[60]);
			mImageVerifyCode1.onStart();
		}

		if (BasePayActivity.mUPay_User.panType.equals("00")) {
			showCardPanel(1);
			host.setTitleInfo(1, creditTitle);
			authLayout.setVisibility(View.GONE);
			selectCardLayout.setVisibility(View.VISIBLE);
			// 卡号只显示前四位和后四位
			char[] pan = BasePayActivity.mUPay_User.pan;
			int length = pan.length;
			String head = String.valueOf(pan, 0, 4);
			String tail = String.valueOf(pan, length - 4, 4);
			panText.setText(head + "****" + tail);
			bankNameText.setText(BasePayActivity.mUPay_User.panBank + "（信用卡）");
		}

		if (BasePayActivity.mUPay_User.panType.equals("01")) {
			showCardPanel(0);
			host.setTitleInfo(1, debitTitle);
			authLayout.setVisibility(View.GONE);
			selectCardLayout.setVisibility(View.VISIBLE);
			// 卡号只显示前四位和后四位
			char[] pan = BasePayActivity.mUPay_User.pan;
			int length = pan.length;
			String head = String.valueOf(pan, 0, 4);
			String tail = String.valueOf(pan, length - 4, 4);
			panText.setText(head + "****" + tail);
			bankNameText.setText(BasePayActivity.mUPay_User.panBank + "（借记卡）");
		}
	}

	protected void netConnectFinish() {
		if (!this.isVisibleThis)
			return;
	}

	/**
	 * Performs the same per-widget handling as connectErrorManage_NetVerifyCode, but runs when a
	 * verify-code request completes.
	 */
	protected void netConnectFinish_NetVerifyCode() {
		if (!isVisibleThis)
			return;
		if (mImageVerifyCode1.isFinishURL()) {
			mImageVerifyCode1.setFinishURL();
		}

		if (mImageVerifyCode2.isFinishURL()) {
			mImageVerifyCode2.setFinishURL();
		}

		if (mImageVerifyCode3.isFinishURL()) {
			mImageVerifyCode3.setFinishURL();
		}
	}

	/**
	 * Hides both pages and both card sub-panels and closes all three verify-code widgets, so a
	 * later onStart starts over from the auth page alone.
	 */
	protected void onClose() {
		authLayout.setVisibility(View.GONE);
		selectCardLayout.setVisibility(View.GONE);

		debitCardLayout.setVisibility(View.GONE);
		creditCardLayout.setVisibility(View.GONE);

		isVisibleThis = false;
		mImageVerifyCode1.onClosed();
		mImageVerifyCode2.onClosed();
		mImageVerifyCode3.onClosed();
	}

	/**
	 * Acts only while the card-selection page is visible. Only the visible sub-panel takes the
	 * pending password: the debit panel fills debitPassword and masks debitPasswordButton, and the
	 * credit panel fills creditPassword and masks creditCvn2Button.
	 */
	protected void onResume() {
		if (!this.isVisibleThis)
			return;
		host.titleBar_name.setText(PayHostActivity.getTitleName(0));
		Common.logD("onResume2", "" + this.selectCardLayout.getVisibility());
		if (this.selectCardLayout.getVisibility() == View.VISIBLE) {
			if (debitCardLayout.getVisibility() == View.VISIBLE) {
				if (PasswordInputState.isChangePasswordOk) {
					// Copies passwordCharLength characters and sets the button to the same number
					// of asterisks, so six characters show as "******". isChangePasswordOk is
					// cleared so the same entry is not copied twice.
					debitPassword = new char[PasswordInputState.passwordCharLength];
					PasswordInputState.isChangePasswordOk = false;
					String temp = "";
					for (int i = 0; i < debitPassword.length; i++) {
						debitPassword[i] = PasswordInputState.passwordChar[i];
						temp += "*";
					}
					debitPasswordButton.setText(temp);
				}
			}
			if (creditCardLayout.getVisibility() == View.VISIBLE) {
				if (PasswordInputState.isChangePasswordOk) {
					creditPassword = new char[PasswordInputState.passwordCharLength];
					PasswordInputState.isChangePasswordOk = false;
					String temp = "";
					for (int i = 0; i < creditPassword.length; i++) {
						creditPassword[i] = PasswordInputState.passwordChar[i];
						temp += "*";
					}
					creditCvn2Button.setText(temp);
				}
			}
			// Whenever the selection page is visible, every slot of the shared buffer is
			// overwritten with '9' and the length is zeroed, whether or not a copy happened. This
			// keeps the entered characters from staying in the static buffer.
			for (int i = 0; i < PasswordInputState.passwordChar.length; i++) {
				PasswordInputState.passwordChar[i] = '9';
			}
			PasswordInputState.passwordCharLength = 0;
		}
	}

	/**
	 * host.onClose() runs first, so the visibility flag, layouts, tab selection and title set
	 * after it are the states that remain. The auth tab is marked selected and the quick and
	 * cash-card tabs unselected.
	 */
	protected void onStart() {
		host.onClose();
		isVisibleThis = true;
		host.titleBar_name.setText(PayHostActivity.getTitleName(0));
		authLayout.setVisibility(View.VISIBLE);
		selectCardLayout.setVisibility(View.GONE);
		host.m_Button_auth.setSelected(true);
		host.m_Button_quick.setSelected(false);
		host.m_Button_cashcard.setSelected(false);
		host.setTitleInfo(0, authTitle);
		mImageVerifyCode1.onStart();
	}

	public void timeoutManage() {
		if (!this.isVisibleThis)
			return;
	}

	public void timeoutManage_NetVerifyCode() {
		if (!this.isVisibleThis)
			return;
		if (mImageVerifyCode1.isFinishURL()) {
			mImageVerifyCode1.setFinishURL();
		}

		if (mImageVerifyCode2.isFinishURL()) {
			mImageVerifyCode2.setFinishURL();
		}

		if (mImageVerifyCode3.isFinishURL()) {
			mImageVerifyCode3.setFinishURL();
		}
	}

	/**
	 * Copies host.mShortMessage.secureInfo into the text view, so host.mShortMessage must already
	 * be set when this is called.
	 */
	protected void showSecureInfo() {
		secureInfoText.setText(host.mShortMessage.secureInfo);
	}

	/**
	 * Index 0 shows the debit panel with verify code 2; any other value shows the credit panel
	 * with verify code 3.
	 */
	private void showCardPanel(int panelIndex) {
		if (panelIndex == 0) {
			debitCardLayout.setVisibility(View.VISIBLE);
			creditCardLayout.setVisibility(View.GONE);
			mImageVerifyCode2.onStart();
		} else {
			debitCardLayout.setVisibility(View.GONE);
			creditCardLayout.setVisibility(View.VISIBLE);
			mImageVerifyCode3.onStart();
		}
	}
}
