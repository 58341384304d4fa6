/*
 * Runnable that sets the activity's gift view to GONE when it is VISIBLE, leaving INVISIBLE or
 * GONE views unchanged.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class HideGiftViewRunnable implements Runnable {
  final GameGiftActivity activity;

  HideGiftViewRunnable(GameGiftActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (this.activity.giftView.getVisibility() == View.VISIBLE)
      this.activity.giftView.setVisibility(View.GONE);
  }
}
