/*
 * Holds the one decryption entry point the screens call with a hidden text and a key. Callers must
 * handle its checked Exception.
 */
package com.unionpay.upomp.tbow.utils;

/**
 * Decryption of the hidden texts (TextAll) with PayHostActivity.MyKey3. Neither the texts nor the
 * key are part of this project, so nothing is decoded: every call throws, and the callers keep the
 * raw TextAll entries or show nothing.
 */
public class DES3 {

	public static String decryptDES(String data, String key) throws Exception {
		throw new Exception("hidden text is not decoded");
	}
}
