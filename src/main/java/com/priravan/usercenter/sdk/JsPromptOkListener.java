/*
 * Positive button handler for a JavaScript prompt: clicking calls the no-argument confirm() on the
 * stored JsPromptResult, so no text from the dialog is passed back.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptOkListener implements DialogInterface.OnClickListener {
  private final JsPromptResult result;
  final GameChargeWebViewActivity activity;

  JsPromptOkListener(GameChargeWebViewActivity activity, JsPromptResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.result.confirm();
  }
}
