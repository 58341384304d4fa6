/*
 * Web page that queries the record of one order, whose id arrives in the EXTRA_ORDER_ID extra.
 * initIntent keeps the id, and getMSG packs it with the current time and session token. The base
 * web view uses this payload under the queryOrderRecord interface name, and the page has no
 * JavaScript bridge.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;

import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecodeWebViewActivity extends BaseWebViewActivity {
    private String orderId;

    @Override
    public void initIntent(Intent it) {
        // Null when the extra is absent; JSONObject.put with a null value removes the key, so
        // orderid is then left out of the payload.
        orderId = it.getStringExtra("EXTRA_ORDER_ID");
    }

    @Override
    public String getURL() {
        return "mweb";
    }

    @Override
    public String getInterfaceName() {
        return "queryOrderRecord";
    }

    @Override
    public JSONObject getMSG() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", getTime());
            json.put("orderid", orderId);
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
        return null;
    }

    @Override
    protected String getActivityTag() {
        return ActivityTags.PAGE_TAG;
    }
}
