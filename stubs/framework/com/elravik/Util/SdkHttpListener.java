/*
 * Stand-in for the host plugin framework's SdkHttpListener: the answer of a request to the
 * framework's server (token check, order id). The host program provides the real type.
 */
package com.elravik.Util;

public interface SdkHttpListener {
	void onResponse(String body);

	void onError();
}
