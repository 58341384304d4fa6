/*
 * AsyncTask that sets or recovers the payment password. In the background it builds a
 * SetPwdRequest with both password fields, the phone field and the verification code. On the UI
 * thread it toasts the result and either finishes with result code 100 or stays open.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.SetPwdRequest;

/**
 * 
 * 创建一个后台任务执行修改/找回支付密码请求
 *
 */
class PwdSettingTask extends AsyncTask {

    final PwdSettingActivity activity;

    private final String password;
    private final String confirmPassword;

    PwdSettingTask(PwdSettingActivity pwdSettingActivity, String password, String confirmPassword) {
        this.activity = pwdSettingActivity;
        this.password = password;
        this.confirmPassword = confirmPassword;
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
        SetPwdRequest setPwdRequest = new SetPwdRequest(activity,
                activity.cpInfo, password,
                confirmPassword, activity.telEdit.getText()
                .toString(), activity.authCodeInfo.getValidCode(), 1);
        // Index 0 holds the Integer status and index 1 the description, the layout handleResult
        // expects.
        return new Object[]{setPwdRequest.request(),
                setPwdRequest.getDesc()};
    }

    protected void handleResult(Object[] objects) {
        if (((Integer) objects[0]).intValue() == 200) {
            Toast.makeText(activity,
                    (String) objects[1],
                    Toast.LENGTH_SHORT).show();
            // After success, a UserInfo with no phone takes the number typed in telEdit; an
            // existing phone is kept.
            if (TextUtils.isEmpty(activity.userInfo.getTel())) {
                activity.userInfo.setTel(activity.telEdit.getText().toString());
            }
            Intent i = activity.getIntent();
            // ispaypwd 1 goes back to the caller in the activity's own intent.
            i.putExtra("ispaypwd", 1);
            activity.setResult(100, i);
            activity.finish();
        } else {
            // An empty description falls back to a fixed network-error text.
            if (TextUtils.isEmpty((String) objects[1])) {
                objects[1] = "网络异常";
            }
            Toast.makeText(activity,
                    (String) objects[1],
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
