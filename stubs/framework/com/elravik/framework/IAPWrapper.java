/*
 * Stand-in for the host plugin framework's IAPWrapper: the order info of a product, the order-id
 * service of the framework's server ("framework/order") and the delivery of pay-plugin results to
 * the game's listener. The host program provides the real class.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPWrapper {

	/** The game's listener for pay-plugin results (host side). */
	public interface PayResultListener {
		void onPayResult(InterfaceIAP plugin, int code, String msg);
	}

	private static PayResultListener sListener;

	public static void setResultListener(PayResultListener listener) {
		sListener = listener;
	}

	/** plugin may be null: a result can come while only the user plugin exists. */
	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		if (sListener != null) {
			sListener.onPayResult(plugin, code, msg);
		}
	}

	/** The product info with the user id, or null without a product name or a user. */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
		if (productInfo == null || productInfo.get("Product_Name") == null || userId == null || userId.length() == 0) {
			return null;
		}
		Hashtable<String, String> order = new Hashtable<String, String>(productInfo);
		order.put("uid", userId);
		return order;
	}

	/** Asks the framework's order service for an order id; the answer is JSON {status, data{order_id}}. */
	public static void getPayOrderId(Context ctx, Hashtable<String, String> orderInfo, SdkHttpListener l) {
		PluginHelper.post("framework/order", orderInfo, l);
	}
}
