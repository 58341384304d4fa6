/*
 * Stand-in for the host plugin framework's ILoginCallback: a plugin's result listener.
 * The host program provides the real type.
 */
package com.elravik.framework;

public interface ILoginCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
