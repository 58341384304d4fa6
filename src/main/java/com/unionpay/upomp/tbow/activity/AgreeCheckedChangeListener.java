/*
 * Only logs the box's state on each change and stores nothing, so the state stays in the check box
 * itself, where the OK listeners find it.
 */
package com.unionpay.upomp.tbow.activity;

import android.widget.CompoundButton;

import com.unionpay.upomp.tbow.utils.Common;

/** The agreement tick of the card page; the OK listeners read it. */
class AgreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final BankCardAuthPanel panel;

	AgreeCheckedChangeListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the state back through the panel's box, which here holds the same value as
		// isChecked.
		Common.logD("agree", "" + BankCardAuthPanel.getAgreeCheckBox(panel).isChecked());
	}
}
