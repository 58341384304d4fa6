/*
 * Negative button handler for a JavaScript prompt dialog: clicking cancels the stored
 * JsPromptResult, so the page's prompt() call gets null back.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener {
  private final JsPromptResult result;
  final GameChargeWebViewActivity activity;

  JsPromptCancelListener(GameChargeWebViewActivity activity, JsPromptResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.result.cancel();
  }
}
