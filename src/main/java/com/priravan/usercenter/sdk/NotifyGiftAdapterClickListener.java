/*
 * Dialog button handler that refreshes the gift list by telling the activity's giftAdapter that
 * its data changed, whichever button was pressed.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class NotifyGiftAdapterClickListener implements DialogInterface.OnClickListener {
  final GameGiftActivity activity;

  NotifyGiftAdapterClickListener(GameGiftActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.giftAdapter.notifyDataSetChanged();
  }
}
