/*
 * Posts an order payment: the MerchantOrder's id and amount plus the card number, password,
 * image-code id and text. The credit and cash-card listeners also set expiry and panBankId after
 * construction. The answer carries nothing beyond respCode and respDesc.
 */
package com.unionpay.upomp.tbow.network.upay;

import com.unionpay.upomp.tbow.utils.MerchantOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the order with a card: its number, password (CVN2 for a credit card) and image code; a
 * credit card adds its expiry, a cash card its bank.
 */
public class UPay_Pay extends UPay_Request {

	/**
	 * Set by the caller after construction and before the request starts, since putRequest reads
	 * them only when request() runs.
	 */
	public String expiry;
	public String panBankId;
	private final MerchantOrder order;
	private final String pan;
	private final char[] password;
	private final String verifyId;
	private final String verifyCode;

	public UPay_Pay(MerchantOrder order, String pan, char[] password,
			String verifyId, String verifyCode) {
		super("pay");
		this.order = order;
		this.pan = pan;
		this.password = password;
		this.verifyId = verifyId;
		this.verifyCode = verifyCode;
	}

	@Override
	protected void putRequest(JSONObject json) throws JSONException {
		// The password becomes a String only here. put drops a key whose value is null, so an
		// unset expiry or panBankId is left out of the JSON.
		json.put("orderId", order.OrderId).put("orderAmt", order.OrderAmt)
				.put("pan", pan).put("password", new String(password))
				.put("verifyId", verifyId).put("verifyCode", verifyCode)
				.put("expiry", expiry).put("panBankId", panBankId);
	}

	@Override
	protected void getResponse(JSONObject json) {
	}
}
