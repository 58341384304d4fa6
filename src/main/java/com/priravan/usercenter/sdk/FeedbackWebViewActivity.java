/*
 * Web screen for feedback. Its message is the current time and the session token, and it has no
 * extras and no JavaScript bridge. AnzhiGameBbsActivity extends it and overrides only the path,
 * interface name and title, so any change to getMSG or the tag here also reaches the forum screen.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;

import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面（浮标菜单"安卓小秘"）
 */
public class FeedbackWebViewActivity extends BaseWebViewActivity {

    @Override
    public void initIntent(Intent it) {
    }

    @Override
    public String getURL() {
        return "feedback";
    }

    @Override
    public String getInterfaceName() {
        return "feedback";
    }

    @Override
    public JSONObject getMSG() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", getTime());
            json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
        } catch (JSONException e) {
            Logger.e("", e);
        }
        return json;
    }

    @Override
    public JSONObject getEXT() {
        return null;
    }

    @Override
    public JsBridgeInterface getJsCallJavaInterface() {
        return null;
    }

    @Override
    public String getActionTitle() {
        return "意见反馈";
    }

    @Override
    protected String getActivityTag() {
        return ActivityTags.PAGE_TAG;
    }
}
