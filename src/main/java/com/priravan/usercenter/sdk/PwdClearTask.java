/*
 * AsyncTask that sends the request to clear the payment password. In the background it builds a
 * SetPwdRequest from the phone field and verification code, then returns its status and
 * description. onPostExecute shows a toast and either finishes the screen or stays on it.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.SetPwdRequest;

/**
 *  创建一个后台任务执行清除支付密码请求
 *
 */
class PwdClearTask extends AsyncTask {

    final PwdSettingClearActivity activity;

    private final String password;

    PwdClearTask(PwdSettingClearActivity pwdSettingClearActivity, String password) {
        this.activity = pwdSettingClearActivity;
        this.password = password;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return doRequest((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Object[]) result);
    }

    protected Object[] doRequest(Void... voids) {
        SetPwdRequest setPwdRequest = new SetPwdRequest(
                activity,
                activity.cpInfo,
                "", password,
                activity.telEdit.getText().toString(),
                activity.authCodeInfo.getValidCode(), 0);
        // Result array layout: index 0 is the Integer status from request() and index 1 the
        // description string; handleResult reads the same indexes.
        return new Object[]{setPwdRequest.request(),
                setPwdRequest.getDesc()};
    }

    protected void handleResult(Object[] objects) {
        // On 200 the server's description is toasted, and the screen closes with result code 100
        // and ispaypwd 0 in its own intent.
        if (((Integer) objects[0]).intValue() == 200) {
            Toast.makeText(activity,
                    (String) objects[1],
                    Toast.LENGTH_SHORT).show();
            Intent intent = activity.getIntent();
            intent.putExtra("ispaypwd", 0);
            activity.setResult(100, intent);
            activity.finish();
        } else {
            // An empty description is replaced by a fixed network-error text before the toast.
            if (TextUtils.isEmpty((String) objects[1])) {
                objects[1] = "网络异常";
            }
            Toast.makeText(
                    activity,
                    (String) objects[1],
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
