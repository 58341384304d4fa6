/*
 * Posts the card type to the banklist endpoint. A successful answer's banks array becomes
 * UPay_BankCard entries, built from panBankId and panBank, in arrayBankCardList.
 */
package com.unionpay.upomp.tbow.network.upay;

import com.unionpay.upomp.tbow.utils.UPay_BankCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 6.1: the banks of a card type ("02" cash cards). */
public class UPay_6_1_Get_Bank_List extends UPay_Request {

	public List<UPay_BankCard> arrayBankCardList = new ArrayList<UPay_BankCard>();
	private final String cardType;

	public UPay_6_1_Get_Bank_List(String cardType) {
		super("banklist");
		this.cardType = cardType;
	}

	@Override
	protected void putRequest(JSONObject json) throws JSONException {
		json.put("cardType", cardType);
	}

	@Override
	protected void getResponse(JSONObject json) throws JSONException {
		JSONArray banks = json.getJSONArray("banks");
		// The list is cleared before filling, so a repeated request replaces it rather than
		// appending. A missing banks array throws before the clear and request() counts it as a
		// connection error.
		arrayBankCardList.clear();
		for (int i = 0; i < banks.length(); i++) {
			JSONObject bank = banks.getJSONObject(i);
			arrayBankCardList.add(new UPay_BankCard(bank.getString("panBankId"),
					bank.getString("panBank")));
		}
	}
}
