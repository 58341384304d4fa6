/*
 * Init call whose msg carries only the time. The parser keeps the cfg and notice arrays as JSON
 * text for the getters, and getResult gives the cfg text. The constructor takes an Activity, which
 * getActivity casts back from the stored context.
 */
package com.priravan.usercenter.sdk.protocol;

import android.app.Activity;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化请求。成功(200)时返回配置项数组 "cfg" 和公告数组 "notice"，
 * 由 InitRunnable 交给 CfgControl 处理
 */
public class InitTask extends BaseProtocol {

	/**
	 * Both stay null until a 200 reply. A later failed request on the same object keeps the values
	 * of an earlier success.
	 */
	private String cfgList;
	private String noticeList;

	public InitTask(Activity activity, CPInfo cpInfo) {
		super(activity, cpInfo);
	}

	@Override
	public String getActionName() {
		return "init";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
		} catch (JSONException e) {
			Logger.e("InitTask", e);
		}
		return jsonObject;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	/**
	 * Only a 200 reply keeps the two arrays, as JSON array text; a missing array stays null.
	 */
	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		if (200 == result) {
			JSONArray cfg = responseJson.optJSONArray("cfg");
			JSONArray notice = responseJson.optJSONArray("notice");
			cfgList = cfg == null ? null : cfg.toString();
			noticeList = notice == null ? null : notice.toString();
		}
		// Makes getResult the cfg text, or null when the array is absent or nothing has succeeded.
		return cfgList;
	}

	public Activity getActivity() {
		// The cast holds because the only constructor takes an Activity.
		return (Activity) context;
	}

	public String getCfgList() {
		return cfgList;
	}

	public String getNoticeList() {
		return noticeList;
	}
}
