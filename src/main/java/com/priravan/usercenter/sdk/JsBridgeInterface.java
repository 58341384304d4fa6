package com.priravan.usercenter.sdk;

/**
 * Marker of the objects a web screen hands to its WebView as window.Android. Implementers add
 * public methods annotated with @JavascriptInterface for the page to call.
 */
public interface JsBridgeInterface {
}
