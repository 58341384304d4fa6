/*
 * Runs a BindEmailRequest off the main thread and acts on its status code on the main thread. The
 * worker step returns a two-slot array of status and server message, and the result step unpacks
 * it. Only status 200 changes state: it updates the cached user email and finishes the activity.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.protocol.BindEmailRequest;

/**
 * Binds an email using the typed code and the code held in the activity's authCodeInfo. On status
 * 200 it updates the user's email and closes the activity.
 */
class BindEmailTask extends AsyncTask {
  final BaseActivity activity;
  private final AuthCodeInfo authCodeInfo;
  private final String email;
  private final String authCode;

  /**
   * Reads the activity's authCodeInfo field once, here; reassigning that field later does not
   * affect this task.
   */
  BindEmailTask(AccountSafeWindowActivity activity, String email, String authCode) {
    this(activity, activity.authCodeInfo, email, authCode);
  }

  /** BindEmailActivity binds through this task too, with its own authCodeInfo. */
  BindEmailTask(BaseActivity activity, AuthCodeInfo authCodeInfo, String email, String authCode) {
    this.activity = activity;
    this.authCodeInfo = authCodeInfo;
    this.email = email;
    this.authCode = authCode;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    // The cast needs the caller to pass a Void array, as in execute(new Void[0]); a raw execute()
    // call would hand in an Object[] and throw ClassCastException.
    return requestBindEmail((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((Object[]) result);
  }

  protected Object[] requestBindEmail(Void... params) {
    BindEmailRequest request =
        new BindEmailRequest(this.activity, this.activity.mCpInfo, this.email, this.authCode, this.authCodeInfo
            .getValidCode(), "0");

    // Blocks on the network on the worker thread; handleResult later compares this status with
    // 200.
    int code = request.request();
    return new Object[] {Integer.valueOf(code), request.getMessage()};
  }

  protected void handleResult(Object[] result) {
    int code = ((Integer) result[0]).intValue();
    if (code == 200) {
      Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
      this.activity.mUserInfo.setEmail(this.email);

      Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
      this.activity.finish();
    } else {
      Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
    }
  }
}
