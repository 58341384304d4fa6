/*
 * Fetches details for one gift bag in the background, then opens GiftBagDetailActivity.
 * onPreExecute shows the progress dialog, and the result step dismisses it first, whether or not a
 * result came back. setGiftBag must be called before execute, because the worker reads the bag's
 * id; setPosition supplies the index passed on in the extras.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.protocol.GiftDetailRequest;

@SuppressLint("NewApi")
class GiftDetailTask extends AsyncTask {
  private int position;
  private GameGiftBag giftBag;
  final GameGiftActivity activity;

  @Override
  protected Object doInBackground(Object[] params) {
    return requestGiftDetail((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((String) result);
  }

  GiftDetailTask(GameGiftActivity activity) {
    this.activity = activity;
  }

  public void setGiftBag(GameGiftBag giftBag) {
    this.giftBag = giftBag;
  }

  public int getPosition() {
    return this.position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  protected String requestGiftDetail(Void... params) {
    GiftDetailRequest request = new GiftDetailRequest(this.activity, this.giftBag.getGiftId());
    request.request();
    return request.getResult();
  }

  protected void handleResult(String result) {
    this.activity.dismissProgress();
    // A null result opens nothing.
    if (result != null) {
      Bundle bundle = new Bundle();
      bundle.putString("residuenumtoday", result);
      // Passes the raw View visibility constant of giftView, not a boolean.
      bundle.putInt("IsnewGift", this.activity.giftView.getVisibility());
      bundle.putInt("position", getPosition());
      Intent intent = new Intent(this.activity, GiftBagDetailActivity.class);
      intent.putExtras(bundle);
      this.activity.startActivity(intent);
    }
    super.onPostExecute(result);
  }

  @Override
  protected void onPreExecute() {
    this.activity.showProgressDialogNoFullScreen();
  }
}
