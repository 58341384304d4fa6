/*
 * Handles the cash-card tab of the payment host screen. The constructor binds the card-type,
 * card-number and password controls plus one image verify-code widget, and attaches listener
 * classes that use the static accessors. getCashcardList fetches a bank list through the host's
 * network request, and netConnectFinish turns a successful reply into a single-choice dialog whose
 * choice ends up in selectedBankPosition through a listener. onResume takes a password held in
 * PasswordInputState, masks it on the password button and wipes the shared buffer. The network
 * callbacks do nothing while isVisibleThis is false.
 */
package com.unionpay.upomp.tbow.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.unionpay.upomp.tbow.network.upay.UPay_6_1_Get_Bank_List;
import com.unionpay.upomp.tbow.utils.Common;
import com.unionpay.upomp.tbow.utils.DES3;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;
import com.unionpay.upomp.tbow.utils.TextAll;
import com.unionpay.upomp.tbow.utils.UPay_BankCard;

public class CashCardPanel {

	protected boolean isVisibleThis = false;
	/**
	 * Holds the last password copied out of PasswordInputState in onResume. It stays null until
	 * one is copied, and listeners read it through getPendingPassword.
	 */
	private char[] pendingPassword = null;
	private int[] verifyCodeIds = {
			MyBaseActivity.getResourceId("id", "editText_cashcard_verify_code1"),
			MyBaseActivity.getResourceId("id", "imageView_cashcard_verify_code1"),
			MyBaseActivity.getResourceId("id", "progressBar_cashcard_verify_code1") };
	private PayHostActivity host;
	private RelativeLayout cashCardLayout;
	protected ImageVerifyCode mImageVerifyCode1;
	private String titleInfo = TextAll.Text_Pay_Info[3];
	private Button cardTypeButton;
	private EditText cardNumberEdit;
	private Button cardPasswordButton;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Stays -1 until showBankListDialog first runs; after that it holds the size of the host's
	 * bank list at that moment.
	 */
	private int bankCount = -1;
	protected boolean isGettingBankList = false;
	/**
	 * -1 means no bank is chosen. The value is passed as the dialog's preselected item, and -1
	 * leaves every item unchecked.
	 */
	private int selectedBankPosition = -1;

	public CashCardPanel(PayHostActivity host) {
		this.host = host;

		try {
			titleInfo = DES3.decryptDES(TextAll.Text_Pay_Info[3],
					PayHostActivity.MyKey3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int myId = MyBaseActivity.getResourceId("id", "layout_tbow_cashcard1");
		cashCardLayout = (RelativeLayout) this.host.findViewById(myId);

		mImageVerifyCode1 = new ImageVerifyCode(this.host, verifyCodeIds);

		myId = MyBaseActivity.getResourceId("id", "btn_tbow_cashcard_card_type");
		cardTypeButton = (Button) this.host.findViewById(myId);

		myId = MyBaseActivity.getResourceId("id",
				"ediText_tbow_cashcard_cardNumber");
		cardNumberEdit = (EditText) this.host.findViewById(myId);
		this.host.bankCardNumAddSpace(cardNumberEdit);

		myId = MyBaseActivity.getResourceId("id",
				"btn_tbow_cashcard_card_password");
		cardPasswordButton = (Button) this.host.findViewById(myId);

		myId = MyBaseActivity.getResourceId("id", "btn_tbow_cashcard_ok");
		okButton = (Button) this.host.findViewById(myId);
		myId = MyBaseActivity.getResourceId("id", "btn_tbow_cashcard_cancel");
		cancelButton = (Button) this.host.findViewById(myId);

		cardTypeButton.setOnClickListener(new CashCardTypeClickListener(this));
		cardPasswordButton.setOnClickListener(new CashCardPasswordClickListener(this));

		okButton.setOnClickListener(new CashCardOkClickListener(this));
		cancelButton.setOnClickListener(new CashCardCancelClickListener(this));
	}

	// Accessors used by the listener classes
	static PayHostActivity getHost(CashCardPanel panel) {
		return panel.host;
	}

	static void setSelectedBankPosition(CashCardPanel panel, int position) {
		panel.selectedBankPosition = position;
	}

	static void showBankList(CashCardPanel panel) {
		panel.showBankListDialog();
	}

	static char[] getPendingPassword(CashCardPanel panel) {
		return panel.pendingPassword;
	}

	static int getBankCount(CashCardPanel panel) {
		return panel.bankCount;
	}

	static int getSelectedBankPosition(CashCardPanel panel) {
		return panel.selectedBankPosition;
	}

	static EditText getCardNumberEdit(CashCardPanel panel) {
		return panel.cardNumberEdit;
	}

	static Button getCardTypeButton(CashCardPanel panel) {
		return panel.cardTypeButton;
	}

	/**
	 * host.onClose() runs before this panel is marked visible, so the states set here are the ones
	 * that remain. The cash-card tab becomes the only selected tab, and the title shows the
	 * decrypted titleInfo.
	 */
	public void onStart() {
		host.onClose();
		isVisibleThis = true;
		host.titleBar_name.setText(PayHostActivity.getTitleName(1));
		cashCardLayout.setVisibility(View.VISIBLE);

		host.m_Button_auth.setSelected(false);
		host.m_Button_quick.setSelected(false);
		host.m_Button_cashcard.setSelected(true);
		mImageVerifyCode1.onStart();
		host.setTitleInfo(0, titleInfo);
	}

	/**
	 * Builds one label per bank from getPanBank in list order, so a chosen position maps directly
	 * to arrayBankCardList.get(position). An empty list shows a toast instead of an empty dialog.
	 * host.mGet_Bank_List must be non-null here.
	 */
	private void showBankListDialog() {
		bankCount = host.mGet_Bank_List.arrayBankCardList.size();
		if (bankCount != 0) {
			String[] items = new String[bankCount];
			for (int i = 0; i < bankCount; i++) {
				UPay_BankCard m_UPay_BankCard = host.mGet_Bank_List.arrayBankCardList
						.get(i);
				items[i] = m_UPay_BankCard.getPanBank();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(host.mContext);
			builder.setTitle(PayHostActivity.getTitleName(17)); // 设置对话框标题

			builder.setSingleChoiceItems(items, selectedBankPosition,
					new CashCardBankChoiceListener(this, items));
			builder.create().show();
		} else {
			host.ToastInfoDES3(TextAll.ToastInfoText[41]);
		}
	}

	/**
	 * Creates the bank-list request only when none exists and otherwise reuses it. If the host
	 * does not start the connection, the request is dropped so the next call builds a fresh one.
	 * isGettingBankList tells netConnectFinish that the reply belongs to this request.
	 */
	protected void getCashcardList() {
		if (host.mGet_Bank_List == null) {
			host.mGet_Bank_List = new UPay_6_1_Get_Bank_List("02");
		}
		if (host.startNetConnect(host.mGet_Bank_List)) {
			isGettingBankList = true;
		} else {
			host.mGet_Bank_List = null;
		}
	}

	public void connectErrorManage() {
		if (!this.isVisibleThis)
			return;
	}

	public void connectErrorManage_NetVerifyCode() {
		if (!this.isVisibleThis)
			return;
		if (mImageVerifyCode1.isFinishURL()) {
			mImageVerifyCode1.setFinishURL();
		}
	}

	protected void netConnectFinish() {
		if (!this.isVisibleThis)
			return;
		// On failure the response description is shown unless isMyCancel is set. In both outcomes
		// the progress indicator is cancelled and the flag is cleared, so a later unrelated finish
		// is not read as a bank-list reply.
		if (this.isGettingBankList) {
			if (host.mGet_Bank_List.getIsRequestOk()) {
				showBankListDialog();
			} else {
				if (!host.mGet_Bank_List.isMyCancel) {
					host.ToastInfo(host.mGet_Bank_List.getRespDesc());
				}
			}
			host.netConnectProgressCancel();
			this.isGettingBankList = false;
		}
	}

	protected void netConnectFinish_NetVerifyCode() {
		if (!this.isVisibleThis)
			return;
		if (mImageVerifyCode1.isFinishURL()) {
			Common.logI("mImageVerifyCode1", "setFinishURL");
			mImageVerifyCode1.setFinishURL();
		}
	}

	protected void onClose() {
		cashCardLayout.setVisibility(View.GONE);
		isVisibleThis = false;
		mImageVerifyCode1.onClosed();
	}

	/**
	 * Unlike the bank-card panel, this wipes the buffer on every resume while visible, not only
	 * after a new password. With passwordCharLength 6, pendingPassword gets six characters and the
	 * button shows "******".
	 */
	protected void onResume() {
		if (!this.isVisibleThis)
			return;
		host.titleBar_name.setText(PayHostActivity.getTitleName(1));
		if (PasswordInputState.isChangePasswordOk) {
			pendingPassword = new char[PasswordInputState.passwordCharLength];
			String temp = "";
			for (int i = 0; i < pendingPassword.length; i++) {
				pendingPassword[i] = PasswordInputState.passwordChar[i];
				temp += "*";
			}
			cardPasswordButton.setText(temp);
			PasswordInputState.isChangePasswordOk = false;
		}
		for (int i = 0; i < PasswordInputState.passwordChar.length; i++) {
			PasswordInputState.passwordChar[i] = '9';
		}
		PasswordInputState.passwordCharLength = 0;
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
	}

}
