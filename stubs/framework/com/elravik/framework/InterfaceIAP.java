/*
 * Stand-in for the host plugin framework's InterfaceIAP: the pay plugin type.
 * The host program provides the real type.
 */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	void payForProduct(Hashtable<String, String> info);

	String getOrderId();

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	String getPluginId();
}
