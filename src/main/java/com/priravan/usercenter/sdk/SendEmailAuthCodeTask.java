/*
 * Requests an email code for authCodeInfo's email and type in the background, after
 * sendEmailAuthCode has shown a progress dialog. The worker stores the request's result as
 * authCodeInfo's valid code and returns a two-slot array of status and message for the main-thread
 * result step.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.SendEmailCodeRequest;

class SendEmailAuthCodeTask extends AsyncTask {
  private final AuthCodeInfo authCodeInfo;
  private final CPInfo cpInfo;
  final FormValidator owner;

  SendEmailAuthCodeTask(FormValidator formValidator, CPInfo cpInfo, AuthCodeInfo authCodeInfo) {
    this.owner = formValidator;
    this.cpInfo = cpInfo;
    this.authCodeInfo = authCodeInfo;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return requestAuthCode((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((Object[]) result);
  }

  protected Object[] requestAuthCode(Void... params) {
    SendEmailCodeRequest request =
        new SendEmailCodeRequest(this.owner.activity, this.cpInfo, this.authCodeInfo
            .getEmail(), this.authCodeInfo.getType());

    int code = request.request();
    this.authCodeInfo.setValidCode((String) request.getResult());
    return new Object[] {Integer.valueOf(code), request.getMessage()};
  }

  protected void handleResult(Object[] result) {
    // Dismisses the progress dialog before branching, so it closes on failure too.
    this.owner.activity.dismissProgress();
    int code = ((Integer) result[0]).intValue();
    String msg = (String) result[1];
    // Status 200 notifies listeners with type 10 and value 60; any other code toasts the message,
    // or a fixed network-error text if it is empty.
    if (code == 200) {
      this.owner.notifyCountDown(10, 60);
    } else {
      if (TextUtils.isEmpty(msg)) msg = "网络异常";
      Toast.makeText(this.owner.activity, msg, Toast.LENGTH_SHORT).show();
    }
  }
}
