/*
 * Dialog button handler for the charge page's JavaScript alert: clicking calls cancel on the
 * stored JsResult, which the WebView waits on until it is answered.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertCancelListener implements DialogInterface.OnClickListener {
  private final JsResult result;
  final GameChargeWebViewActivity activity;

  JsAlertCancelListener(GameChargeWebViewActivity activity, JsResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.result.cancel();
  }
}
