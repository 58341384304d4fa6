/*
 * Holds the card's details in public, mutable fields and has no behaviour of its own.
 */
package com.unionpay.upomp.tbow.utils;

/**
 * The card the auth step accepted: panType "00" credit, "01" debit, "02" a type that is refused;
 * the card number and its bank.
 */
public class UPay_User {

	public String panType;
	public char[] pan;
	public String panBank;
}
