/*
 * AsyncTask for account registration. onPreExecute shows a progress dialog, and doInBackground
 * sends a RegisterProtocol with the password, user name, phone and code. On the UI thread,
 * handleResult dismisses the progress dialog. It then either runs the shared login-success steps
 * and closes the registration screens or shows the error.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.protocol.RegisterProtocol;
import com.priravan.usercenter.sdk.util.Logger;

/**
 * 执行注册请求
 *
 */
class RegisterTask extends AsyncTask {

    final RegisterActivity activity;

    private final String userName;
    private final String password;
    private final String email;
    private final String tel;
    private final String validCode;
    private final String nickName;

    /**
     * Kept as a field so handleResult can hand the finished request to LoginSuccessHandler, which
     * reads its code and description.
     */
    RegisterProtocol registerRequest = null;

    RegisterTask(RegisterActivity registerActivity, String userName, String password, String email,
                 String tel, String validCode, String nick) {
        this.activity = registerActivity;
        this.userName = userName;
        this.password = password;
        this.email = email;
        this.tel = tel;
        this.validCode = validCode;
        this.nickName = nick;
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
        registerRequest = new RegisterProtocol(
                activity.getBaseContext(), activity.cpInfo, password,
                null, userName, tel, validCode, null);
        return new Object[]{registerRequest.request(),
                registerRequest.getDesc()};
    }

    protected void handleResult(Object[] objects) {
        activity.dismissProgress();
        Integer resultCode = (Integer) objects[0];
        String desc = (String) objects[1];
        Logger.d("RegisterActivity",
                new StringBuilder("reg desc").append(desc).toString());

        // 注册请求成功
        if (resultCode.intValue() == 200) {
            activity.showToast(activity
                            .getString("anzhi_user_reg_success"),
                    0);

            activity.showToast(activity
                            .getString("anzhi_normal_reg_tip2"),
                    1);

            // Login-success steps run before finishAll, so the callback, the polls and any notice
            // or bind window start while the screens are closing.
            new LoginSuccessHandler(activity,
                    registerRequest).onLoginSuccess();

            // 结束本窗口
            activity.finishAll();

        } else {
            // An empty server description is replaced by a localized registration-failure string.
            if (TextUtils.isEmpty(desc)) {
                desc = activity
                        .getString("anzhi_register_fail_2");
            }
            activity.showToast(desc, 0);

        }
        // Both buttons become clickable again whatever the outcome.
        activity.registerButton.setClickable(true);
        activity.backButton.setClickable(true);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialogNoFullScreen();
    }

}
