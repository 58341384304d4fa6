/*
 * Asks the server for a gift bag's key in the background, then updates the bag, the button and the
 * gift list on the main thread. The result array's first slot is a status and the second a state
 * text; later slots depend on the status. Status 2 makes the task reschedule itself through
 * RetryObtainGiftRunnable, counting down the activity's shared remainingCount. A status other than
 * 0, 1 or 2 changes nothing.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.PopupWindow;

import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.protocol.ObtainGiftRequest;
import com.priravan.usercenter.sdk.util.Logger;

@SuppressLint("NewApi")
class ObtainGiftTask extends AsyncTask {
  GameGiftBag giftBag;
  Button button;
  final GameGiftActivity activity;

  @Override
  protected Object doInBackground(Object[] params) {
    return requestObtainGift((String[])params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleObtainResult((String[])result);
  }

  public ObtainGiftTask(GameGiftActivity activity, GameGiftBag bag, Button btn) {
    this.activity = activity;
    this.giftBag = bag;
    this.button = btn;
  }

  protected String[] requestObtainGift(String[] params) {
    // Expects execute with a String array of at least two entries: a numeric retry value, then the
    // gift id. A non-numeric first entry throws NumberFormatException.
    int retry = Integer.valueOf(params[0]);
    String giftId = params[1];
    ObtainGiftRequest request = new ObtainGiftRequest(this.activity, giftId, retry);
    request.request();
    return request.getResult();
  }

  @SuppressLint("NewApi")
  protected void handleObtainResult(String[] result) {
    super.onPostExecute(result);
    if ((result != null) && (result.length > 0)) {
      int status = Integer.valueOf(result[0]);
      String state = result[1];
      // 0为失败,1成功,2稍后再试
      switch (status) {
      case 0:
        // Statuses 0 and 1 re-enable the button. Status 2 leaves it disabled while retrying, until
        // the retries run out.
        this.button.setClickable(true);
        Logger.d("GameGiftActivity", "获取礼包失败----");
        this.giftBag.setGiftState(state);
        // 打开此礼包相关活动
        this.activity.openGiftActivity(this.giftBag.getActivityName());
        break;

      case 1:
        this.button.setClickable(true);
        Logger.d("GameGiftActivity", "获取礼包成功----");
        // For status 1, slot 2 holds the key and slot 3 the obtain time.
        this.giftBag.setGiftKey(result[2]);
        this.giftBag.setObtainTime(result[3]);
        this.giftBag.setGiftState("已领取");
        this.activity.giftAdapter.notifyDataSetChanged();
        PopupWindow popup = this.activity.createPopupWindow();
        // DismissGiftPopupRunnable dismisses the popup 3000 ms later, while GiftObtainedRunnable
        // runs on the activity's thread pool.
        this.activity.postDelayed(new DismissGiftPopupRunnable(this, popup), 3000L);
        this.activity.cachedThreadPool.execute(new GiftObtainedRunnable(this));
        break;
      case 2:
        Logger.d("GameGiftActivity", "再次请求获取礼包----");
        // If slot 4 is 1, the count is reset from slot 3; any other value uses up one retry. For
        // example, slot 3 of "3" gives 3, later replies drop it to 2, 1 and 0, and retrying stops
        // at 0.
        int waiting = Integer.valueOf(result[4]).intValue();
        if (waiting == 1) {
          this.activity.remainingCount=Integer.valueOf(result[3]).intValue();
        } else {
          this.activity.remainingCount--;
        }
        if (this.activity.remainingCount == 0) {
          // Out of retries: the button is clickable again, so the user can try later.
          this.button.setClickable(true);
          return;
        } else {
          long tryAgainTime = 500;
          try {
            // Slot 2 is the delay in milliseconds; an unparsable value leaves the default of 500.
            tryAgainTime = Long.valueOf(result[2]).longValue();
          } catch (Exception e) { // 转化成long类型异常
            Logger.e("GameGiftActivity", e);
          }
          this.activity.postDelayed(new RetryObtainGiftRunnable(this), tryAgainTime);
        }
        break;
      }
    } else {
      this.button.setClickable(true);
      Logger.d("GameGiftActivity", "获取礼包失败----");
      this.giftBag.setGiftState("立即领取");
      this.activity.openGiftActivity(this.giftBag.getActivityName());
    }
  }
}
