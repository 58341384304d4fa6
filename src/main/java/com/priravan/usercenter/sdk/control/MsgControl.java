/*
 * Processes a server message payload for the current user and app. System entries are compared
 * with locally stored ids, and any new release ids are reported in the background; personal
 * entries are stored along with the highest ids seen. initMsgInfo feeds both halves from one JSON
 * object, and handleGameMsg, checkNewMsg and uploadNewMsgIds share the msgIds list, which is
 * cleared at the start of each pass and filled before the report is sent. saveMessages separately
 * stores a game message list and advances the stored maximum update times. Maxima are tracked
 * under the current app key and under the key "0", and each non-empty list raises a message
 * reminder first.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.config.MessageStore;
import com.priravan.usercenter.sdk.item.MessageInfo;
import com.priravan.usercenter.sdk.item.MsgGameIDinfo;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.protocol.MsgReportRequest;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Label: 消息管理类
 * 
 */
public class MsgControl {
    
    private Context context;
    private List msgIds = new ArrayList();
    private static MsgControl instance;
    private static String personalKey = "personal";
    private static String systemKey = "system";
    
    public MsgControl(Context context){
        this.context = context;
    }
    
    public static MsgControl getInstance(Context context){
        // The instance is created once; later calls return it with the context from the first call
        // and ignore their argument.
        if(instance == null){
            instance = new MsgControl(context);
        }
        return instance;
    }
    
    /**
     * <p>
     * Description:检查信息更新状况
     * 
     * @param obj 服务器返回json
     */
    public void initMsgInfo(JSONObject obj){
        
        try {
            // Missing keys do not throw, and each handler skips an empty value. The system list is
            // handled before the personal one, and anything that escapes either handler is logged
            // here.
            String systemMsg = obj.optString(systemKey);
            String personMsg = obj.optString(personalKey);
            handleGameMsg(systemMsg);//系统消息
            handleMessages(personMsg);//个人消息
            
        } catch (Exception e) {
            Logger.d("MSGControl", e+"-------initMsgInfo------------");
        }
    }
    
    /**
     * <p>
     * Description:系统消息处理
     */
    private void handleGameMsg(String msgJson){
        
        if(!TextUtils.isEmpty(msgJson)){
            
            String appKey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
            String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
            // Stored (id, version) records for this app and user; a null result makes checkNewMsg
            // treat nothing as new.
            List storedIds = MessageStore.getInstance(context).getGameMsgIds(appKey,uid);
           
            // Clearing here keeps ids from a previous call out of this report.
            msgIds.clear();
            try {
                JSONArray array = new JSONArray(msgJson);
                for(int i=0; i<array.length(); i++){
                    String msgContent = (array.get(i)).toString();
                    checkNewMsg(msgContent,storedIds);
                }
                // Sent once per pass after all entries are checked, and only if at least one was
                // new; a parse error before this point skips the report.
                uploadNewMsgIds();
            } catch (Exception e) {
                Logger.d("MSGControl", "-------handleGameMsg----------"+e);
            }
        }
        
    }
    
    /**
     * <p>
     * Description: 检查消息更新（与每条已有记录比较）
     */
    private boolean checkNewMsg(String msg,List storedIds){
        boolean isNew = false;
        // A null message or stored list returns false without recording anything.
        if(msg != null && storedIds != null){
            try {
                JSONObject obj = new JSONObject(msg);
                String releaseId = obj.optString("releaseId");
                String ver = obj.optString("ver");
                Iterator it = storedIds.iterator();
                // Every stored record is compared. With stored [(A,1),(B,2)], an incoming B
                // version 2 is not new.
                isNew = true;
                while(isNew && it.hasNext()){
                    MsgGameIDinfo msgInfo = (MsgGameIDinfo) it.next();
                    if(msgInfo.getMsgId().equals(releaseId)
                            && msgInfo.getMsgVersion().equals(ver)){
                        isNew = false;
                    }
                }
                if(isNew){
                    // Only new ids go to msgIds, so the report lists just the releases the device
                    // has not stored.
                    msgIds.add(releaseId);
                }
            } catch (Exception e) {
                Logger.d("MSGControl", "--------checkNewMsg--------"+e);
                // A message that fails to parse counts as not new.
                isNew = false;
            }
        }
        return isNew;
    }
    
    /**
     * <p>
     * Description: 上报新游戏消息ids
     * 
     */
    private void uploadNewMsgIds(){
        if(msgIds.size()>0){
            // The request is built on the caller's thread and executed by MsgReportTask on the
            // message executor.
            MsgReportRequest req = new MsgReportRequest(context , AnzhiUserCenter.getInstance().getCPInfo(), msgIds);
            TaskExecutor.getMessageExecutor().execute(new MsgReportTask(req) );
            
        }
    }
    
    /**
     * <p>
     * Description:个人消息处理
     */
    private void handleMessages(String msgJson){
        if(!TextUtils.isEmpty(msgJson)){
            String appKey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
            String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
            // Both start at zero and are raised to the stored maximum when one exists, so a saved
            // value never drops below what was stored.
            long maxId =0 ;
            long maxIdAll =0 ;
            try {
                JSONArray array = new JSONArray(msgJson);
                List msgs = new ArrayList();
                MessageInfo msg = null;
                if(MessageStore.getInstance(context).getMaxId(uid, appKey) == null){
                    maxId = 0;
                }else{
                    maxId = MessageStore.getInstance(context).getMaxId(uid, appKey);
                }
                if(MessageStore.getInstance(context).getMaxId(uid, "0") == null){
                    maxIdAll = 0;
                }else{
                    maxIdAll = MessageStore.getInstance(context).getMaxId(uid, "0");
                }
                
                // The reminder fires before the entries are parsed, so it is raised even if a
                // later entry fails.
                if(array.length() >  0){
                    AnzhiUserCenter.getInstance().getOnreferdate().onRemind(new RemindMrg("message", true),1);
                }
                for(int i=0; i<array.length(); i++){
                    JSONObject obj = new JSONObject((array.get(i)).toString());
                    msg = new MessageInfo();
                    msg.setId(obj.optLong("id"));
                    msg.setTitle(obj.optString("title")); 
                    msg.setDetail(obj.optString("detail"));
                    msg.setDetail_url(obj.optString("detailUtrl"));
                    msg.setBegin_time(obj.optString("beginTime"));
                    msg.setFrom_id(obj.optString("from_id"));
                    msg.setTo_id(obj.optString("to_id"));
                    msg.setAppkeys(obj.optString("appkey"));
                    msg.setSummary(obj.optString("summary"));
                    msg.setUpd_time(obj.optLong("updTime"));
                    // Entries with appkey "0" raise the shared maximum, and all others raise the
                    // app's own. E.g. stored 5 and 3 with incoming {id 7, appkey "0"} and {id 4,
                    // appkey "x"}: maxIdAll becomes 7 and maxId stays 5.
                    if(msg.getAppkeys().equals("0")){
                        if(obj.optLong("id")>maxIdAll){
                            maxIdAll = obj.optLong("id");
                        }
                    }else{
                        if(obj.optLong("id")>maxId){
                            maxId = obj.optLong("id");
                        }
                    }
                    msgs.add(msg);
                }
                // Messages and both maxima are saved only after every entry parses; a
                // JSONException anywhere skips all three saves.
                MessageStore.getInstance(context).saveSysMessages(msgs);
                MessageStore.getInstance(context).saveMaxId(uid, appKey, maxId);
                MessageStore.getInstance(context).saveMaxId(uid, "0", maxIdAll);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
    }
    
    
    /**
     * <p>
     * Description: 更新消息
     */
    public void saveMessages(String msgJson){
        // A null string does nothing; a non-null one that is not a JSON array fails inside the
        // try.
        if(msgJson != null){
            String appKey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
            String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
            
            JSONArray array;
            List msgs = new ArrayList();
            MessageInfo msg;
            long maxTime = 0;
            long maxTimeAll = 0;
            try {
                array = new JSONArray(msgJson);
                MessageStore store =  MessageStore.getInstance(context);
                // Max update times start from the stored values, per app key and under "0", just
                // as handleMessages does for ids.
                if(store.getMaxTime(uid, appKey) == null){
                    maxTime = 0;
                }else{
                    maxTime = store.getMaxTime(uid, appKey);
                }
                if(store.getMaxTime(uid, "0") == null){
                    maxTimeAll = 0;
                }else{
                    maxTimeAll = store.getMaxTime(uid, "0");
                }
                if(array.length() >  0){
                    AnzhiUserCenter.getInstance().getOnreferdate().onRemind(new RemindMrg("message", true),1);
                }
                for(int i=0; i<array.length(); i++){
                    msg = new MessageInfo();
                    JSONObject obj = new JSONObject((array.get(i)).toString());
                    msg.setAppkeys(obj.optString("appkey"));
                    msg.setUpd_time(obj.optLong("updTime"));
                    
                    msg.setReleaseId(obj.optString("releaseId"));
                    msg.setTitle(obj.optString("title"));
                    msg.setSummary(obj.optString("summary"));
                    msg.setDetail(obj.optString("detail"));
                    msg.setDetail_url(obj.optString("detailUtrl"));
                    msg.setBegin_time(obj.optString("beginTime"));
                    msg.setIstop(obj.optInt("isTop"));
                    msg.setEnd_time(obj.optString("endTime"));
                    msg.setVar(obj.optInt("ver"));
                    msg.setDel_flg(obj.optInt("delFlg"));
                    
                    // Same split by appkey as handleMessages, but on updTime: e.g. stored maxTime
                    // 100 and an entry with updTime 150 for a non-"0" appkey raises maxTime to
                    // 150.
                    if(msg.getAppkeys().equals("0")){
                        if(obj.optLong("updTime")>maxTimeAll){
                            maxTimeAll = obj.optLong("updTime");
                        }
                    }else{
                        if(obj.optLong("updTime")>maxTime){
                            maxTime = obj.optLong("updTime");
                        }
                    }
                    

                    msgs.add(msg);
                }
                // The max times are saved only if every entry parsed.
                store.saveMaxTime(uid, appKey, maxTime);
                store.saveMaxTime(uid, "0", maxTimeAll);
                
            } catch (Exception e) {

                Logger.d("MSGControl", "hhhhhhhh" + e);
            }
            
            // This is outside the try, so entries parsed before a failure are still saved even
            // though the max times were not updated.
            if(msgs != null){
                MessageStore.getInstance(context).saveGameMessages(msgs);
            }
            
        }
        

        
    }
    
}
