/*
 * Handles the prompt dialog being cancelled, for example with the back key, by cancelling the
 * stored JsPromptResult so the WebView is not left waiting.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptDismissListener implements DialogInterface.OnCancelListener {
  private final JsPromptResult result;
  final GameChargeWebViewActivity activity;

  JsPromptDismissListener(GameChargeWebViewActivity activity, JsPromptResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.result.cancel();
  }
}
