/*
 * Exposes two fixed-size public string tables that the screens read by index.
 */
package com.unionpay.upomp.tbow.utils;

import java.util.Arrays;

/**
 * The hidden (encrypted) texts of the card-payment screens, read through DES3. The texts are not
 * part of this project: the tables hold empty entries of the lengths the screens index.
 */
public class TextAll {

	public static String[] Text_Pay_Info = { "", "", "", "", "", "" };

	public static String[] ToastInfoText = new String[61];

	static {
		// Without the fill all 61 entries would be null; after it, every index from 0 to 60 reads
		// a non-null string.
		Arrays.fill(ToastInfoText, "");
	}
}
