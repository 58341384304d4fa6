/*
 * Carries one order between screens in public string fields and is serialized when put into an
 * Intent. Each of the two getters computes a display form from the raw field and also caches it in
 * the matching _Show field.
 */
package com.unionpay.upomp.tbow.utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The merchant's order handed to PayMainActivity (Intent extra "myOrder"): name, order id, amount
 * in fen and order time as yyyyMMddHHmmss. The _Show fields hold the forms shown on screen.
 */
public class MerchantOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Name;
	public String OrderId;
	public String OrderAmt;
	public String OrderTime;
	public String OrderAmt_Show;
	public String OrderTime_Show;

	/** Fills OrderAmt_Show with the amount in yuan, e.g. "1234" gives "12.34". */
	public String getOrderAmt_Show() {
		// movePointLeft(2) divides by 100 without rounding: "5" gives "0.05" and "1234.5" gives
		// "12.345". A null or non-numeric amount throws out of this method.
		OrderAmt_Show = new BigDecimal(OrderAmt).movePointLeft(2).toPlainString();
		return OrderAmt_Show;
	}

	/** Fills OrderTime_Show with "yyyy-MM-dd HH:mm:ss"; a time that does not parse is shown as is. */
	public String getOrderTime_Show() {
		try {
			// The parser is lenient by default, so out-of-range fields roll over instead of
			// failing. Only ParseException is caught, so a null OrderTime throws.
			OrderTime_Show = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(OrderTime));
		} catch (ParseException e) {
			OrderTime_Show = OrderTime;
		}
		return OrderTime_Show;
	}
}
