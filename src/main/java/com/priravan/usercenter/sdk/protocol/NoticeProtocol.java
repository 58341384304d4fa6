/*
 * Fetches the content for the given place ids under the "ncontent" action. Depending on the type
 * chosen at construction, it copies the first entry of the reply's data array either into the
 * NoticeContentInfo returned by getInstance() or into the TextLinkPopup returned by getInstance().
 * parseResponse always returns null, so callers read the outcome from those two objects rather
 * than from the protocol.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.TextLinkPopup;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeProtocol extends BaseProtocol{

	// 0 for a notice, 1 for a text link
	private int noticeType;
	private String appKeyIds;
	private TextLinkPopup textLink;
	private NoticeContentInfo noticeInfo;
	
	public NoticeProtocol(Context mContext, CPInfo mCPInfo,String placeIds,int noticeType) {
		super(mContext, mCPInfo);
		this.appKeyIds = placeIds;
		this.noticeType = noticeType;
	}
	
	@Override
	public String getActionName() {
		return "ncontent";
	}
	
	@Override   
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appkeyIds", appKeyIds);
		} catch (JSONException e) {
			Logger.e("JsonProtocol", e); 
		}
		return jsonObject;
	}
	
	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		Logger.d("JsonProtocol", "----notice and textlink ----"+responseJson);
		JSONArray jArray;
		JSONObject jsonObject;
		if(result == 200){
			try {
				// data may hold the array itself or its text; getString yields the text either way
				// and it is reparsed, as is element 0. Only that first element is used; an empty
				// array throws here and is caught below, so nothing is updated.
				jArray = new JSONArray(responseJson.getString("data"));
				jsonObject = new JSONObject(jArray.get(0).toString());

				// Any type other than 0 or 1 parses the entry but stores nothing, and a non-200
				// result skips parsing entirely.
				if(0 == this.noticeType){
					noticeInfo = NoticeContentInfo.getInstance();
					String title = jsonObject.optString("title");
					String summary = jsonObject.optString("summary");
					String detail = jsonObject.optString("detail");
					String detailUrl = jsonObject.optString("detailUtrl");
					String noticeID = jsonObject.optString("noticeId");
					String beginTime = jsonObject.optString("beginTime");
					String version = jsonObject.optString("ver");
					
					noticeInfo.setDetail(detail);
					noticeInfo.setDetailUtrl(detailUrl);
					noticeInfo.setSummary(summary);
					noticeInfo.setNoticeID(noticeID);
					noticeInfo.setTitle(title);
					noticeInfo.setNoticeVersion(version);
					noticeInfo.setTime(beginTime);
				}else if(1 == this.noticeType){
					textLink = TextLinkPopup.getInstance();
					textLink.setText(jsonObject.optString("summary"));
					textLink.setContentUrl(jsonObject.optString("detailUtrl"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.e("catch", e); 
			}
		}
		return null; 
	}
	
}
