/*
 * Stand-in for the host plugin framework's InterfaceUser: the user plugin type. Optional functions
 * (logout, showToolBar, hideToolBar) are found by name through isSupportFunction.
 * The host program provides the real type.
 */
package com.elravik.framework;

public interface InterfaceUser {
	void login();

	boolean isLogined();

	String getUserID();

	boolean isSupportFunction(String funcName);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	String getPluginId();
}
