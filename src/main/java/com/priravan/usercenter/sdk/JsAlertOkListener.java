/*
 * Dialog button handler for a JavaScript alert: clicking confirms the stored JsResult, which
 * releases the WebView call that is waiting for the dialog's answer.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {
  private final JsResult result;
  final GameChargeWebViewActivity activity;

  JsAlertOkListener(GameChargeWebViewActivity activity, JsResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.result.confirm();
  }
}
