/*
 * Holds, unchangeably, one bank's id and its display name, one object per row of the bank list.
 */
package com.unionpay.upomp.tbow.utils;

/** One bank of the card-type list (UPay_6_1_Get_Bank_List). */
public class UPay_BankCard {

	private final String panBankId;
	private final String panBank;

	public UPay_BankCard(String panBankId, String panBank) {
		this.panBankId = panBankId;
		this.panBank = panBank;
	}

	public String getPanBankId() {
		return panBankId;
	}

	public String getPanBank() {
		return panBank;
	}
}
