/*
 * Positive button handler for a JavaScript confirm dialog: clicking calls confirm on the stored
 * JsResult, so the page's confirm() call receives true.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {
  private final JsResult result;
  final GameChargeWebViewActivity activity;

  JsConfirmOkListener(GameChargeWebViewActivity activity, JsResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.result.confirm();
  }
}
