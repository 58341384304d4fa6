/*
 * Receives a request's result on the handler's looper thread: the body text on success, nothing on
 * failure.
 */
package com.valnetec.http;

public interface ResponseCallback {
	public void onSuccess(String data);	
	public void onFailure();
}
