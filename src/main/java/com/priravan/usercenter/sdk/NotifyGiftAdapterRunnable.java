/*
 * Runnable form of the gift-list refresh: it calls notifyDataSetChanged on the activity's
 * giftAdapter.
 */
package com.priravan.usercenter.sdk;

class NotifyGiftAdapterRunnable implements Runnable {
  final GameGiftActivity activity;

  NotifyGiftAdapterRunnable(GameGiftActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.giftAdapter.notifyDataSetChanged();
  }
}
