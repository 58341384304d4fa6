/*
 * Shows the currency management screen. One row opens a web charge page, another opens
 * pay-password setup or clearing, and a label tells whether a pay password exists. hasPayPassword
 * picks both that label in refreshPasswordState and which password screen opens. It starts at 0,
 * and onActivityResult updates it from the password screen's result. createView also starts a
 * CurrencyStatusTask.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.ActivityTags;

/**
 * 安智币管理
 */
public class AnzhiCurrencyActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private View rootView;

	private RelativeLayout chargeLayout;// 充值的Layout
	private RelativeLayout passwordLayout;// 密码管理，即设置的Layout
	private TextView switchText;

	CPInfo cpInfo;
	/**
	 * Zero means no pay password; any other value counts as set.
	 */
	int hasPayPassword;
	private String key;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_currency");
	}

	@SuppressLint("NewApi")
	@Override
	public View createView() {
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("anzhi_charge_main"), null);
		chargeLayout = (RelativeLayout) this.findViewByName(rootView,
				"anzhi_chongzhi_layout");
		chargeLayout.setOnClickListener(this);
		passwordLayout = (RelativeLayout) this.findViewByName(rootView,
				"setting_charge_pwd_layout");
		passwordLayout.setOnClickListener(this);

		/** 密码的文字显示 */
		switchText = (TextView) this.findViewByName(rootView, "iv_switch");
		new CurrencyStatusTask(this).execute();

		Intent intent = getIntent();
		// key stays null unless the starting intent carries a "key" string.
		if (intent.getStringExtra("key") != null) {
			key = intent.getStringExtra("key");
		}
		return rootView;
	}

	/** 显示支付密码是否已设置 */
	final void refreshPasswordState() {
		// 0 shows the not-set text in gray; any other value shows the set text in rgb(239, 167,
		// 51).
		if (hasPayPassword == 0) {
			switchText.setText(getString("anzhi_no_has_setted"));
			switchText.setTextColor(Color.rgb(102, 102, 102));
		} else {
			switchText.setText(getString("anzhi_has_setted"));
			switchText.setTextColor(Color.rgb(239, 167, 51));
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.CURRENCY;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == chargeLayout) {
			Intent intent = new Intent(this, CurrencyChargeWebViewActivity.class);
			// Keeps the charge page out of the recent-apps list.
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			this.startActivity(intent);
		} else if (view == passwordLayout) {
			Intent intent = new Intent();

			// With no password the setup screen opens, otherwise the clearing screen; both use
			// request code 100 so that onActivityResult can read the new state.
			if (hasPayPassword == 0) {
				intent.setClass(this, PwdSettingActivity.class);
			} else {
				intent.setClass(this, PwdSettingClearActivity.class);
			}
			this.startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent leaves the current state; otherwise a missing "ispaypwd" extra
		// reads as 0, meaning no password.
		if (requestCode == 100 && data != null) {
			hasPayPassword = data.getIntExtra("ispaypwd", 0);
			refreshPasswordState();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
