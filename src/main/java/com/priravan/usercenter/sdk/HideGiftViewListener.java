/*
 * Callback that hides the activity's gift view by setting it GONE, but only when it is currently
 * VISIBLE; an INVISIBLE view is left as it is.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

import com.priravan.usercenter.sdk.inter.NbrCallback;

class HideGiftViewListener implements NbrCallback {
  final GameGiftActivity activity;

  HideGiftViewListener(GameGiftActivity activity) {
    this.activity = activity;
  }

  @Override
  public void hideGiftView() {
    if (this.activity.giftView.getVisibility() == View.VISIBLE)
      this.activity.giftView.setVisibility(View.GONE);
  }
}
