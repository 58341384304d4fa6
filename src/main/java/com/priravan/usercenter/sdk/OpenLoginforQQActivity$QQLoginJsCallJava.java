package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.util.CallbackCode;
import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class OpenLoginforQQActivity$QQLoginJsCallJava implements JsBridgeInterface {

    final OpenLoginforQQActivity activity;

    OpenLoginforQQActivity$QQLoginJsCallJava(OpenLoginforQQActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void authlogin(String params) {
        try {
            JSONObject o = new JSONObject(params);
            int sc = o.optInt("sc");
            String st = o.optString("st");
            Logger.d("OpenLoginforQQActivity", "code = " + sc + "desc = " + st);
            if (sc == 200) {
                String msg = o.optString("msg");
                try {
                    msg = CryptoUtil.decrypt(msg, AnzhiUserCenter.getInstance().getCPInfo().getSecret());
                } catch (Exception e) {
                    msg = "";
                    Logger.e("",e);
                }
                Logger.d("OpenLoginforQQActivity", "msg length = " + msg.length());
                if (!TextUtils.isEmpty(msg)) {
                    JSONObject msgjson = new JSONObject(msg);
                    Logger.d("OpenLoginforQQActivity", "qq login msgjson received");

                    String sessiontoken = msgjson.optString("sessiontoken");
                    String loginName = msgjson.optString("loginName");
                    String nickname = msgjson.optString("nickname");
                    String uid = msgjson.optString("uid");
                    AnzhiUserCenter.islogin = true;
                    AnzhiUserCenter.getInstance().setSessionToken(sessiontoken);
                    AnzhiUserCenter.getInstance().getUserInfo().setLoginName(loginName);
                    AnzhiUserCenter.getInstance().getUserInfo().setNickname(nickname);
                    AnzhiUserCenter.getInstance().getUserInfo().setUid(uid);

                    UserDao.getInstance(activity).saveSessionToken(sessiontoken);
                    UserDao.getInstance(activity).saveUserInfo(AnzhiUserCenter.getInstance().getUserInfo());

                    String data = CallbackCode.buildLoginResult(sc, st, loginName, nickname, AnzhiUserCenter
                            .getInstance().getSessionToken(), uid);
                    activity.sendMessage(0x01, data);
                }
            }
        } catch (JSONException e) {
            Logger.e("",e);
        }
    }
}
