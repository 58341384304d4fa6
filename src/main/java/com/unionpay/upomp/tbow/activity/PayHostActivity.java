/*
 * Hosts both card panels on one layout, switches between them with three tab buttons and forwards
 * lifecycle calls to both. Auth, SMS, pay and bank-list requests run through BasePayActivity's
 * connection, while image codes use startNetVerifyCode's own thread. Every outcome is passed to
 * both panels, which must ignore what is not theirs. netConnectFinish tells answers apart by
 * comparing mNetRequest by reference with the request fields, so each field must hold the request
 * that was started.
 */
package com.unionpay.upomp.tbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.unionpay.upomp.tbow.network.upay.UPay_6_1_Get_Bank_List;
import com.unionpay.upomp.tbow.network.upay.UPay_Card_Auth;
import com.unionpay.upomp.tbow.network.upay.UPay_Get_Short_Message;
import com.unionpay.upomp.tbow.network.upay.UPay_Pay;
import com.unionpay.upomp.tbow.network.upay.UPay_Request;
import com.unionpay.upomp.tbow.utils.Common;
import com.unionpay.upomp.tbow.utils.DES3;

import java.util.Arrays;

/**
 * The tabbed payment screen: bank card (BankCardAuthPanel), quick pay (no panel) and cash card
 * (CashCardPanel), all on one layout. It hands the panels their lifecycle and network calls and
 * handles the answers of the card auth, SMS and pay requests.
 */
public class PayHostActivity extends BasePayActivity {

	/** Key of the hidden texts (TextAll); it is not part of this project. */
	static String MyKey3;

	TextView titleBar_name;
	Button m_Button_auth;
	Button m_Button_quick;
	Button m_Button_cashcard;
	/**
	 * Two title-info lines, indexed 0 and 1 by setTitleInfo.
	 */
	private TextView[] titleInfo = new TextView[2];

	/**
	 * The panels and listeners fill these fields before starting a request, and netConnectFinish
	 * matches the finished request against them by reference.
	 */
	UPay_6_1_Get_Bank_List mGet_Bank_List;
	UPay_Get_Short_Message mShortMessage;
	UPay_Card_Auth mCardAuth;
	UPay_Pay mPay;

	private BankCardAuthPanel mAuthPanel;
	private CashCardPanel mCashCardPanel;

	/**
	 * Reads string resource upomp_tbow_title_N, so index 2 reads upomp_tbow_title_2.
	 */
	static String getTitleName(int index) {
		return getResourceString("upomp_tbow_title_" + index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId("layout", "upomp_tbow_pay_host"));
		titleBar_name = (TextView) findViewById(getResourceId("id", "titleBar_name"));
		titleInfo[0] = (TextView) findViewById(getResourceId("id", "text_tbow_title_info1"));
		titleInfo[1] = (TextView) findViewById(getResourceId("id", "text_tbow_title_info2"));
		m_Button_auth = (Button) findViewById(getResourceId("id", "btn_tbow_tab_auth"));
		m_Button_quick = (Button) findViewById(getResourceId("id", "btn_tbow_tab_quick"));
		m_Button_cashcard = (Button) findViewById(getResourceId("id", "btn_tbow_tab_cashcard"));
		View.OnClickListener tabs = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the auth and quick buttons is taken as the cash-card tab.
				if (v == m_Button_auth) {
					tab1Button();
				} else if (v == m_Button_quick) {
					tab2Button();
				} else {
					tab3Button();
				}
			}
		};
		m_Button_auth.setOnClickListener(tabs);
		m_Button_quick.setOnClickListener(tabs);
		m_Button_cashcard.setOnClickListener(tabs);

		// Both panels must exist before a tab is chosen, because tab1Button and tab3Button call
		// onStart on them.
		mAuthPanel = new BankCardAuthPanel(this);
		mCashCardPanel = new CashCardPanel(this);
		// State 2, which tab3Button sets, reopens the cash-card tab. Any other value opens the
		// bank-card tab.
		if (imageButtonState == 2) {
			tab3Button();
		} else {
			tab1Button();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both panels get onResume whichever tab is shown, so the one that opened the password
		// screen can collect the typed characters.
		mAuthPanel.onResume();
		mCashCardPanel.onResume();
	}

	@Override
	public void onMyBackPressed() {
		// Finishing without setResult leaves the result cancelled for PayMainActivity.
		finish();
	}

	@Override
	public void tab1Button() {
		setImageButtonState(0);
		mAuthPanel.onStart();
	}

	/** The quick-pay tab has no panel. */
	@Override
	public void tab2Button() {
	}

	@Override
	public void tab3Button() {
		setImageButtonState(2);
		mCashCardPanel.onStart();
	}

	void onClose() {
		mAuthPanel.onClose();
		mCashCardPanel.onClose();
	}

	void setTitleInfo(int line, String text) {
		// line must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
		titleInfo[line].setText(text);
	}

	void startPasswordInput() {
		// Started without a result. The typed value comes back through PasswordInputState, read
		// when onResume reaches the panels.
		startActivity(new Intent(this, PasswordInputActivity.class));
	}

	/** Shows a hidden text; as it cannot be decoded (DES3), nothing is shown. */
	void ToastInfoDES3(String text) {
		// Any exception from decryption or the toast is only logged, and then no toast appears.
		try {
			ToastInfo(DES3.decryptDES(text, MyKey3));
		} catch (Exception e) {
			Common.log("ToastInfoDES3: " + e.getMessage());
		}
	}

	/** Groups the digits of a card number in fours as it is typed; a deletion is left as it is. */
	void bankCardNumAddSpace(EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {
			// onTextChanged sets this for each change, and the afterTextChanged call for the same
			// edit reads it.
			private boolean deleting = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A change that removes characters and inserts none counts as a deletion, so
				// backspacing over a space is not undone by regrouping.
				deleting = count == 0 && before > 0;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (deleting) {
					return;
				}
				String digits = s.toString().replace(" ", "");
				StringBuilder grouped = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					// A space goes before every fourth digit after the first group, so "62220200"
					// becomes "6222 0200".
					if (i > 0 && i % 4 == 0) {
						grouped.append(' ');
					}
					grouped.append(digits.charAt(i));
				}
				// Replacing only when the text differs ends the recursion. replace fires this
				// watcher again, and the second pass finds the text already grouped.
				if (!grouped.toString().equals(s.toString())) {
					s.replace(0, s.length(), grouped);
				}
			}
		});
	}

	/** Fetches a verify-code image on a worker thread; its end goes to the panels' *_NetVerifyCode. */
	void startNetVerifyCode(final UPay_Request request) {
		// request() blocks on the network, so it runs off the UI thread, and the outcome is handed
		// back to the UI thread.
		new Thread() {
			@Override
			public void run() {
				request.request();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Every outcome goes to both panels, and each ImageVerifyCode checks
						// isFinishURL so it takes only its own request.
						if (request.isTimeout) {
							mAuthPanel.timeoutManage_NetVerifyCode();
							mCashCardPanel.timeoutManage_NetVerifyCode();
						} else if (request.isConnectError) {
							mAuthPanel.connectErrorManage_NetVerifyCode();
							mCashCardPanel.connectErrorManage_NetVerifyCode();
						} else {
							mAuthPanel.netConnectFinish_NetVerifyCode();
							mCashCardPanel.netConnectFinish_NetVerifyCode();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The end of a request: a card auth shows the card page (showAuthResult), an SMS code its note, a
	 * paid order ends the payment; a failure is toasted. The bank list is the cash-card panel's.
	 */
	@Override
	protected void netConnectFinish() {
		// When timeoutExitDialog reports true, the panels get only timeoutManage and every branch
		// below is skipped.
		if (timeoutExitDialog()) {
			mAuthPanel.timeoutManage();
			mCashCardPanel.timeoutManage();
			return;
		}
		UPay_Request request = mNetRequest;
		// The bank-list answer skips the progress cancel and the toasts here. The cash-card panel
		// handles it in its own netConnectFinish below.
		if (request != mGet_Bank_List) {
			netConnectProgressCancel();
			if (!request.getIsRequestOk()) {
				if (!request.isMyCancel) {
					ToastInfo(request.getRespDesc());
				}
			} else if (request == mCardAuth) {
				// The authenticated user goes into mUPay_User, where the credit and debit OK
				// listeners read the card number.
				mUPay_User = mCardAuth.mUPay_User;
				// The mobile is appended only when absent, growing the array by one: {"a"} plus
				// "b" gives {"a","b"}, while a repeated "a" leaves it unchanged.
				if (!Arrays.asList(oldUserMobile).contains(mCardAuth.mobile)) {
					oldUserMobile = Arrays.copyOf(oldUserMobile, oldUserMobile.length + 1);
					oldUserMobile[oldUserMobile.length - 1] = mCardAuth.mobile;
				}
				mAuthPanel.showAuthResult();
			} else if (request == mShortMessage) {
				mAuthPanel.showSecureInfo();
			} else if (request == mPay) {
				ToastInfo(request.getRespDesc());
				// RESULT_OK tells PayMainActivity that the order was paid.
				setResult(RESULT_OK);
				finish();
			}
		}
		// Connection errors reach both panels for every request, including the bank list, after
		// any toast above.
		if (request.isConnectError) {
			mAuthPanel.connectErrorManage();
			mCashCardPanel.connectErrorManage();
		}
		// Both panels always get netConnectFinish last, which is where the cash-card panel sees
		// the bank-list answer.
		mAuthPanel.netConnectFinish();
		mCashCardPanel.netConnectFinish();
	}
}
