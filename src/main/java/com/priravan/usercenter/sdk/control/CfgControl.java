/*
 * Applies a server configuration payload to local storage and shared singletons, then starts
 * notice checks and UI setup. loadConfig parses each config entry and routes it by its "function"
 * field to a saver that writes into SdkConfigStore or the FlowBarCfgInfo singleton. It then posts
 * LayoutCfgTask to the activity's UI thread, starts a background request for the first notice not
 * yet recorded locally, and fires the init callback. isNoticeNew serves both that path and
 * checkNoticeChain, which hands the first new notice to TextLinkPopup instead. LayoutCfgTask reads
 * the constructor's activity through the package-private field.
 */
package com.priravan.usercenter.sdk.control;

import android.app.Activity;
import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.TextLinkPopup;
import com.priravan.usercenter.sdk.config.NoticeStore;
import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.item.FlowBarCfgInfo;
import com.priravan.usercenter.sdk.item.NoticeIdInfo;
import com.priravan.usercenter.sdk.protocol.NoticeProtocol;
import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.CallbackCode;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.TaskExecutor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Label: 配置控制类
 * 
 */
public class CfgControl {
    
    private SdkConfigStore cfgStore;
    /**
     * Holds the list last read from NoticeStore; each isNoticeNew call replaces it, so it only
     * reflects the most recent check.
     */
    private List noticeInfos;
    /**
     * Package-private so LayoutCfgTask can reach the activity it attaches the float icon and popup
     * to.
     */
    Activity activity;
    private String cfgList = null;
    private String noticeList = null;
    
    
    public CfgControl(String cfgList,String noticeList,Activity activity){
        this.cfgList = cfgList;
        this.noticeList = noticeList;
        this.activity = activity;
        // The config store is bound to the activity given here, so every saver below writes
        // through this one store.
        cfgStore = SdkConfigStore.getInstance(activity);
    }
    
    /**
     * <p>
     * Description: 加载配置
     * 
     */
    public void loadConfig(){
        
        // Everything runs only when cfgList is set, including the notice check and the init
        // callback. A null path leaves the init callback uncalled.
        if (cfgList != null) {
            List cfgs = CallbackCode.parseList(cfgList);
            //需要循环处理
            for(int i=0; i<cfgs.size(); i++){
                String scb = (String)cfgs.get(i);
                
                // A malformed entry is logged and skipped; later entries are still applied.
                try {
                    JSONObject cb = new JSONObject(scb);
                    String function = cb.optString("function");
                    dispatchFunction(function, cb);
                } catch (JSONException e) {
                    Logger.error("cfgInfo",e);
                    e.printStackTrace();
                }
            }
            // Posted only after every config entry has been dispatched; runOnUiThread runs it at
            // once when already on the UI thread and queues it otherwise.
            notifyInitOnUi();
            
            // At most one notice is requested per load, because the loop stops at the first entry
            // isNoticeNew accepts. An entry missing noticeId or ver throws, is logged and skipped.
            List notices = CallbackCode.parseList(noticeList);
            if(null != notices){
                for(int i=0; i<notices.size(); i++){
                    String sno = (String)notices.get(i);
                    JSONObject info = null;
                    try {
                        info = new JSONObject(sno);
                        String noticeId = info.getString("noticeId");
                        String ver = info.getString("ver");
                        boolean isnew = isNoticeNew(noticeId, ver);
                        if(isnew){
                            showNotice(noticeId,ver);
                            break;
                        }
                    } catch (Exception e) {
                        Logger.error("cfgInfo",e);
                    }
                }
            }
            // Fires once the layout task has been posted and the notice request queued, not once
            // either has finished.
            if(AnzhiUserCenter.getInstance().getInitSDKCallback() != null){
                AnzhiUserCenter.getInstance()
                        .getInitSDKCallback()
                        .ininSdkCallcack();
            }
        }
    }
    
    /**
     * <p>
     * Description: 检查通知是否为新通知
     */
    private boolean isNoticeNew(String nid,String ver){
        // A notice is new unless a stored record for this app key matches both id and version;
        // e.g. stored (n1, "2") and incoming (n1, "3") counts as new. A null or empty store makes
        // every notice new.
        noticeInfos = NoticeStore.getInstance(activity)
                .getNoticeIds(AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
       if(noticeInfos==null||noticeInfos.size()==0){
           return true;
       }
       for(int i=0;i<noticeInfos.size();i++){
           if(((NoticeIdInfo)noticeInfos.get(i)).getNoticeID().equals(nid)
                   &&((NoticeIdInfo)noticeInfos.get(i)).getNoticeVersion().equals(ver)){
               return false;
           }
       }
        
        return true;
    }
    
    /**
     * <p>
     * Description: 显示通知
     */
    private void showNotice(String noticeId,String ver){
        // Builds the request from the current CP info and hands it to the notice executor, so
        // execute runs there and not on the calling thread.
        NoticeProtocol req = new NoticeProtocol(activity,AnzhiUserCenter.getInstance().getCPInfo(),noticeId,0);
        TaskExecutor.getNoticeExecutor().execute(new NoticeCheckTask(req));
    }
    
    
    private void notifyInitOnUi() {
        // With no activity the layout task is skipped entirely.
        if (activity != null) {
            activity.runOnUiThread(new LayoutCfgTask(this));
        }
    }

    /**
     * <p>
     * Description: 功能分发
     */
    private void dispatchFunction(String function, JSONObject cb){
        // Names are matched exactly; an unknown function is ignored without logging.
        if(function != null && cb != null){
            if("FlowBar".equals(function)){
                saveFlowBar(cb);
            }else if("other_pay_monitor_url".equals(function)){
                saveOtherPayMonitor(cb);
            }else if("bind_popup".equals(function)){
                saveFloatWindowCfg(cb);
            }else if("Notice".equals(function)){
                //通知
                try {
                    // A missing or non-integer timing is logged and leaves the stored value as it
                    // was.
                    cfgStore.putInt(ActivityTags.NOTICE_TIMING,cb.getInt("timing"));
                } catch (JSONException e) {
                    Logger.d("cfgInfo" , ""+e);
                    e.printStackTrace();
                }
            }else if("my_pay_monitor_url".equals(function)){
                saveMyPayMonitor(cb);
            }
           
        }
        
    }
    
    /**
     * <p>
     * Description: 保存CP支付监听
     */
    private void saveMyPayMonitor(JSONObject cb){
        if (cb != null) {
            try {
                // extendJson is itself a JSON string whose "url" field is another JSON string
                // holding an array; both are parsed and the array is reserialised. Any parse
                // failure writes nothing, keeping the prior value.
                JSONObject object = new JSONObject(cb.optString("extendJson"));
                JSONArray urls  = new JSONArray(object.optString("url"));
                cfgStore.putString("my_pay_monitor_url", urls.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * <p>
     * Description: 保存其它SDK支付监听
     */
    private void saveOtherPayMonitor(JSONObject cb){
        if (cb != null) {
            try {
                // Same two-level parse as saveMyPayMonitor, stored under its own key.
                JSONObject object = new JSONObject(cb.optString("extendJson"));
                JSONArray urls  = new JSONArray(object.optString("url"));
                cfgStore.putString("other_pay_monitor_url", urls.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * <p>
     * Description: 保存隐藏悬浮窗配置项
     */
    private void saveFloatWindowCfg(JSONObject cb){
        Logger.d("cfgInfo","悬浮窗口测试值"+cb);
        try {
            // All four fields are read before any write, so one missing or mistyped field leaves
            // every popup setting unchanged.
            JSONObject object = new JSONObject(cb.getString("extendJson"));
            
            //弹窗间隔
            int intervalDay = object.getInt("intervalDay");
            //一日最大弹窗上限
            int oneDayLimit = object.getInt("oneDayLimit");
            //登陆时候是否检测
            boolean loginActive = (1 == object.getInt("loginActive"));
            //支付时候是否检测
            boolean payActive = (1 == object.getInt("payActive"));
            
            // Only an exact 1 turns a flag on: loginActive 1 gives true, while 0 or 2 gives false.
            cfgStore.putInt(ActivityTags.POPUP_INTERVAL_DAY,intervalDay);
            cfgStore.putInt(ActivityTags.POPUP_DAY_LIMIT,oneDayLimit);
            cfgStore.putBoolean(ActivityTags.POPUP_PAY_ACTIVE,payActive);
            cfgStore.putBoolean(ActivityTags.POPUP_LOGIN_ACTIVE,loginActive);
            
        } catch (JSONException e) {
            Logger.error("cfgInfo",e);
            e.printStackTrace();
        }
        
    }
    
    /**
     * <p>
     * Description: 保存浮动按钮配置信息
     */
    private void saveFlowBar(JSONObject cb){
        
        // Writes go into the shared FlowBarCfgInfo singleton, so each entry adds to whatever it
        // already holds.
        FlowBarCfgInfo obj = FlowBarCfgInfo.getInstance();

        String elementCode = "";
        String elementName = "";
        String position = "";
        String display = "";
        String timing = "";//轮询时间
        
        try {
            //按钮添加
            elementCode = cb.getString("elementCode");
            elementName = cb.getString("elementName");
            position = cb.getString("position");
            display = cb.getString("display");
            timing = cb.getString("timing");//轮询时间
            
            // Display, name and poll time are keyed by elementCode, while order maps position to
            // elementCode; a later entry with the same key replaces the earlier one. A missing
            // field throws before these puts, so nothing is written.
            obj.jsonDisplay.put(elementCode, display);
            obj.jsonName.put(elementCode, elementName);
            obj.jsonOrder.put(position, elementCode);
            obj.jsonPolltime.put(elementCode, timing);
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * <p>
     * Description:检测通知文字链
     */
    public void checkNoticeChain(JSONArray array,Context context){
        
        // Unlike loadConfig, one unparsable element aborts the whole scan; a missing noticeId or
        // ver does not throw because optString is used.
        try {
            for(int i=0; i<array.length(); i++){
                JSONObject notice = new JSONObject(array.getString(i));
                String noticeId = notice.optString("noticeId");
                String ver = notice.optString("ver");
                // Only the first new notice is loaded into the popup, with its ver passed as the
                // notice type.
                if(isNoticeNew(noticeId, ver)){
                    TextLinkPopup popup = TextLinkPopup.getInstance();
                    popup.setNoticeId(noticeId);
                    popup.setNoticeType(ver);
                    popup.loadNotice(context);
                    break;
                }
            }
            
        } catch (JSONException e) {
            Logger.d("cfgInfo", "------检查文字链-----"+e);
            e.printStackTrace();
        }
            
    }
    
  

}
