/*
 * Shows a merchant order's details: name, order id, amount, time, and fixed currency and
 * trading-type labels. onCreate takes the MerchantOrder from the launching intent when none is
 * held, fills the text views and hands the next and cancel buttons to listener classes that reach
 * the amount view through getPayAmountText. Back press opens the exit dialog, and onResume sets
 * image button state 0 and clears MainTabState.Tab2UserMainIsLive.
 */
package com.unionpay.upomp.tbow.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.unionpay.upomp.tbow.utils.MerchantOrder;

public class PayMainActivity extends BasePayActivity {

	private Button nextButton;
	private Button cancelButton;
	private TextView businessNameText;
	private TextView orderNumberText;
	private TextView payAmountText;
	private TextView tradingTimeText;
	private TextView currencyText;
	private TextView tradingTypeText;

	// Accessor used by the listener classes
	static TextView getPayAmountText(PayMainActivity activity) {
		return activity.payAmountText;
	}

	@Override
	public void onMyBackPressed() { // 返回键
		exitDialog();
	}

	@Override
	protected void netConnectFinish() {
		// When timeoutExitDialog() returns true, the method returns without cancelling the
		// progress indicator. Otherwise cancelling it is all the method does.
		if (timeoutExitDialog() == true) {
			return;
		}
		netConnectProgressCancel();
	}

	@Override
	public void tab1Button() {
	}

	@Override
	public void tab2Button() {
	}

	@Override
	public void tab3Button() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId("layout",
				"upomp_tbow_pay_main"));

		// The intent extra is read only when no order is held yet, so an existing mMerchantOrder
		// is kept. The "myOrder" extra must hold a MerchantOrder or the cast fails, and a missing
		// extra leaves the field null so the calls below throw.
		if (mMerchantOrder == null) {
			mMerchantOrder = (MerchantOrder) this.getIntent()
					.getSerializableExtra("myOrder");
		}
		// 构造String 启用商户订单
			mMerchantOrder.getOrderTime_Show();
			// Both getters run before OrderTime_Show and OrderAmt_Show are displayed. Their return
			// values are discarded, so only their effect on the order object matters.
			mMerchantOrder.getOrderAmt_Show();

		businessNameText = (TextView) findViewById(getResourceId(
				"id", "text_tbow_main_Business_Name"));
		orderNumberText = (TextView) findViewById(getResourceId("id",
				"text_tbow_main_Order_Number"));
		payAmountText = (TextView) findViewById(getResourceId("id",
				"text_tbow_main_pay_money"));
		tradingTimeText = (TextView) findViewById(getResourceId("id",
				"text_tbow_main_Trading_Time"));
		currencyText = (TextView) findViewById(getResourceId("id",
				"text_tbow_main_Trading_Currency"));
		tradingTypeText = (TextView) findViewById(getResourceId("id",
				"text_tbow_main_Trading_Type"));
		nextButton = (Button) findViewById(getResourceId("id",
				"btn_tbow_order_next"));
		cancelButton = (Button) findViewById(getResourceId("id",
				"btn_tbow_order_cancel"));

		businessNameText.setText(mMerchantOrder.Name);
		orderNumberText.setText(mMerchantOrder.OrderId);
		payAmountText.setText(mMerchantOrder.OrderAmt_Show);
		tradingTimeText.setText(mMerchantOrder.OrderTime_Show);
		// Currency and trading type are fixed literals and are not taken from the order.
		currencyText.setText("人民币");
		tradingTypeText.setText("直接消费");

		nextButton.setOnClickListener(new OrderNextClickListener(this));
		cancelButton.setOnClickListener(new OrderCancelClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		setImageButtonState(0);
		MainTabState.Tab2UserMainIsLive = false;
	}
}
