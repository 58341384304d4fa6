/*
 * Singleton that connects the plugin framework to the AnzhiUserCenter SDK and holds the login and
 * init state that the user and payment plugins share. initSDK sets up the SDK once, guarded by
 * mIsIniting and mIsInited, and registers the result callback, the back-key callback and an
 * activity destroy hook; mIsInited turns true only when the SDK's asynchronous init callback
 * fires. A login runs from userLogin to the SDK login screen to the "key_login" branch of
 * setSdkCallback, which on code 200 has the server check uid and sid in getAccessToken before the
 * stored mILoginCallback hears success. Pay results come in through the "key_pay" branch and go to
 * IAPOnlineAnZhi.payResult. The isLoginCallBack, isPayCallBack and isPayCall flags let the
 * back-key handler tell a screen closed without any result from one that already reported.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.elravik.Util.SdkHttpListener;
import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.inter.KeybackCall;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnZhiWrapper {
	private static final String LOG_TAG = "Anzhi";
	private static final String CHANNEL = "anzhi";
	private static final String SDK_VERSION = "3.2";
	/**
	 * Concatenated at class load, giving "2.1.3_3.2".
	 */
	private static final String PLUGIN_VERSION = "2.1.3_"+ SDK_VERSION;
	private static final String PLUGIN_ID = "13";

	/**
	 * Created lazily by getInstance; every plugin that calls getInstance shares this one object
	 * and its state.
	 */
	private static AnZhiWrapper mInstance=null;
    /**
     * Gets the outcome of the current login. setLoginCallBack sets a default during init, and each
     * userLogin call replaces it with its own caller's listener.
     */
    private ILoginCallback mILoginCallback=null;
    private Activity mActivity=null;
	private boolean mDebug;
    private boolean mIsLogined=false;
	private boolean mIsInited=false;
	
    /**
     * True between the start of initSDK and the SDK's init callback or a failure, so a second
     * initSDK call from the other plugin does not start a second init.
     */
    private boolean mIsIniting=false;
	private String mUid="";
	/**
	 * Cleared when a login screen opens and set when a login result arrives; the back-key handler
	 * reads it to spot a cancelled login.
	 */
	public boolean isLoginCallBack=false;
	public boolean isPayCallBack=false;
	/**
	 * isPayCall marks that payOnline opened the pay screen, and isPayCallBack marks that a pay
	 * result came back for it.
	 */
	public boolean isPayCall=false;
	
	private InterfaceUser mUserAdapter=null;
	private InterfaceIAP mIAPAdapter= null;
	public static AnZhiWrapper getInstance()
	{
		if(mInstance==null)
			mInstance=new AnZhiWrapper();
		return mInstance;
	}
	
	/**
	 * 设置登录监听
	 */
	public void setLoginCallBack() {
		// Default listener that forwards straight to the user plugin, code 2 on success and 5 on
		// failure, so a login result that arrives before any userLogin call still reaches
		// UserAnZhi.
		mILoginCallback=new ILoginCallback() {
			
			@Override
			public void onSuccessed(int code, String msg) {
				UserAnZhi.userResult(2, msg);
			}
			
			@Override
			public void onFailed(int code, String msg) {
				UserAnZhi.userResult(5, msg);
			}
		};
	}
	/*
	 * 初始化
	 */
	public boolean initSDK(Activity context,Hashtable<String,String> devolperInfo,Object obj,final ILoginCallback listener) {
		// The caller's adapter is stored before the guard below, so it is kept even when this call
		// skips initialisation.
		if(obj instanceof InterfaceUser)
			mUserAdapter=(InterfaceUser)obj;
		else if(obj instanceof InterfaceIAP)
			mIAPAdapter=(InterfaceIAP)obj;		
		// Both plugins call this from their constructors; a later call returns true at once, and
		// that call never invokes its listener.
		if(mIsInited||mIsIniting)
            return true;
		LogD("devolperInfo: " + devolperInfo.keySet().toString());
		mIsIniting=true;
		mActivity=context;
		mDebug=PluginHelper.getDebugModeStatus();
		// Both keys must be present; if either is missing the listener gets code 1 and mIsIniting
		// is cleared so a later call can try again.
		String appKey = devolperInfo.get("AnzhiAppKey");
		String appSecret =devolperInfo.get("AnzhiAppSecret");
		if(appKey==null||appSecret==null)
		{			
			LogD("getDeveloperInfo error!");
			LogD("initParams: " + devolperInfo.keySet().toString());
			listener.onFailed(1, "init failed because getDeveloperInfo error!");
			mIsIniting=false;
			return false;
			
		}		
		// Sets the default login listener before the SDK is initialised and the callbacks are
		// registered.
		setLoginCallBack();
		try
		{
			String orientation=PluginHelper.getApplicationOrientation();
			// The orientation is set only for "landscape" or "portrait"; any other value leaves
			// the SDK's own default.
			if ("landscape".equals(orientation))
			{			
				AnzhiUserCenter.getInstance().setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if ("portrait".equals(orientation))
			{
				AnzhiUserCenter.getInstance().setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			String gameName=PluginHelper.getApplicationName();
			CPInfo azcp = new CPInfo();
			azcp.setAppKey(appKey);
			azcp.setSecret(appSecret);
			azcp.setChannel("AnZhi");
			azcp.setGameName(gameName);
			// Init finishes asynchronously: mIsInited becomes true and the listener gets code 0
			// only inside this callback, so SDKinited() stays false until then.
			AnzhiUserCenter.getInstance().azinitSDK(mActivity,azcp,new InitSDKCallback() {
				
				@Override
				public void ininSdkCallcack() {
					mIsInited=true;
					mIsIniting=false;
					listener.onSuccessed(0, "init successed!"); 
				}
			});
			// These registrations run as soon as azinitSDK returns, without waiting for its init
			// callback.
			AnzhiUserCenter.getInstance().setOpendTestLog(mDebug);
			setActivityCallback();
			setSdkCallback();
			setSdkKeyBackCall();		
		}
		catch(Exception e) {			
			LogE("init error",e);
			mIsIniting=false;
			return false;
		}
		return true;
	}
	/*
	 * 用户登录
	 */
	public void userLogin(Activity context,ILoginCallback listener)
	{
		// Replaces the listener so the next "key_login" result, or a back-key cancel, goes to this
		// caller.
		mILoginCallback=listener;
		mActivity=context;
		PluginWrapper.runOnMainThread(new Runnable(){	
			@Override
			public void run() {
				// Cleared before the login screen opens, so the back-key handler can report a
				// cancel if no result has arrived by the time the user backs out.
				isLoginCallBack=false;
	        	AnzhiUserCenter.getInstance().login(mActivity, true);		
			}			
        });		
		
	}
	/*
	 * 支付
	 */
	public void payOnline(final String payOrderId, final float money,final String productName,final String ext)
	{
		PluginWrapper.runOnMainThread(new Runnable() {			
            @Override
            public void run() {
            	LogD("payOnline payOrderId："+payOrderId+" money:"+money+" productName:"
            			+productName+" ext:"+ext);
            	// Resets both pay flags before the pay screen opens, so the back-key handler
            	// reports a cancel only for this payment.
            	isPayCallBack=false;
            	isPayCall=true;
            	AnzhiUserCenter.getInstance().pay(mActivity, 0, money,productName,
            			payOrderId); 
            }
        });
	}
	/*
	 * 注销
	 */
	public void logout(final Activity context){
		PluginWrapper.runOnMainThread(new Runnable() {			
            @Override
            public void run() {
				// Uses the activity stored by initSDK or userLogin.
				AnzhiUserCenter.getInstance().logout(mActivity);
            }
		});		
	}
	/*
	 * SDK是否初始化
	 */
	public boolean SDKinited()
	{
		return mIsInited;
	}
	/*
	 * 返回登录状态
	 */
	public boolean isLogined()
	{
		return mIsLogined;
	}
	public void setLogin(boolean value){
		mIsLogined=value;
	}
	/**
	 * Called with false by the destroy hook after gameOver.
	 */
	public void setSDKinited(boolean value){
		mIsInited=value;
	}
	/*
	 * 返回用户ID
	 */
	public String getUserID()
	{
		return mUid;
	}
	/*
	 * 获取SDK版本号
	 */
	public String getSDKVersion()
	{
		return SDK_VERSION;
	}
	/*
	 * 获取插件版本号
	 */
	public String getPluginVersion()
	{		
		return PLUGIN_VERSION;
	}
	/*
	 * 获取插件id
	 */
	public String getPluginId() {
		return PLUGIN_ID;
	}
	/*
	 * 设置调试模式
	 */
	public void setDebug(boolean isDebug)
	{
		LogD("setDebugMode(" + isDebug + ") invoked! it is not used.");
		
	}
    /**
     * Sends uid and sid to the server through UserWrapper. A status of "ok" sets mIsLogined and
     * calls onSuccessed(2, ext). Any other status, unparsable JSON or a network error clears
     * mIsLogined and calls onFailed(5).
     */
    private void getAccessToken(Context context,Hashtable<String, String> getAccessTokenParams,final ILoginCallback listener){
		LogD("getAccessTokenParams:"+getAccessTokenParams.toString());
		UserWrapper.getAccessToken(context,getAccessTokenParams, new SdkHttpListener() {
			
			@Override
			public void onResponse(String msg) {
				try {
					LogD("getAccessToken response:"+msg);
					JSONObject jsonObject = new JSONObject(msg);
					String status = jsonObject.getString("status");
					if (status.equals("ok")) {
						// ext is the server's optional "ext" field, passed on to the listener as
						// the success message.
						String ext = jsonObject.optString("ext");
						if( ext == null )
							ext ="";
						LogD("ext: "+ext);
						mIsLogined=true;
						listener.onSuccessed(2, ext);
					}  
					else {
						LogD("login failed "+status);
						mIsLogined=false;
						listener.onFailed(5, "status fail "+status);
					}					
				} catch (JSONException e) {	
					LogE("response error", e);
					mIsLogined=false;
					listener.onFailed(5, "response error");
				}					
			
			}
			
			@Override
			public void onError() {
				mIsLogined=false;
				listener.onFailed(5, "getAccessToken onError");
			}
		});
	}
    /**
     * Builds the verification request, e.g. {plugin_id="13", channel="anzhi", uid, sid}.
     */
    private Hashtable<String, String> getInfo(String uid,String sid){

		Hashtable<String, String> getAccessTokenParams = new Hashtable<String, String>();
		getAccessTokenParams.put("plugin_id", getPluginId());
		getAccessTokenParams.put("channel", CHANNEL);
		getAccessTokenParams.put("uid", uid);
		getAccessTokenParams.put("sid", sid);
		return getAccessTokenParams;
	}
	/*
	 * 设置SDK回调
	 */
	private void setSdkCallback(){
		// Every SDK result comes here as a JSON string; "callback_key" picks login, logout or pay
		// handling, and any other key is ignored.
		AnzhiUserCenter.getInstance().setCallback(new AnzhiCallback() {

			@Override
			public void onCallback(CPInfo cpInfo,String msg) {
				LogD("setSdkCallback:" + msg);
				try {

					JSONObject jsonObject = new JSONObject(msg);
					String key = jsonObject.optString("callback_key");
					if ("key_login".equals(key)) {
						// Set even when no listener is stored, so a later back key will not be
						// reported as a cancel.
						isLoginCallBack=true;
						if (mILoginCallback != null) {
							int code = jsonObject.optInt("code");
							Hashtable<String, String> getAccessTokenInfo;
							String sid = jsonObject.optString("sid");
							// getString throws when "uid" is absent; the catch below only logs it,
							// and no listener is called.
							String uid = jsonObject.getString("uid");
							mUid=uid;
							// A code of 200 sets mIsLogined at once; getAccessToken clears it
							// again if the server check fails. Any other code fails with 5.
							if (code == 200) {
								mIsLogined = true;
								getAccessTokenInfo = getInfo(uid, sid);
								getAccessToken(mActivity, getAccessTokenInfo, mILoginCallback);

							} else {
								mIsLogined = false;
								mILoginCallback.onFailed(5, "login failed code"
										+ code+ "msg: " + msg);
							}
						}
					} else if ("key_logout".equals(key)) {
						mIsLogined = false;
						// The user plugin gets code 7 on logout.
						UserAnZhi.userResult(7,"logout success");
					} else if ("key_pay".equals(key)) {
						isPayCallBack=true;
						int code = jsonObject.optInt("code");
						String desc = jsonObject.optString("desc");
						LogD("desc1: "+desc);
						// SDK pay codes map as follows: 200 gives 0 (success), 201 gives 7 (still
						// paying), and any other code gives 1. For example, code 500 with desc "x"
						// gives payResult(1, "code:500 desc:x").
						if(code == 200)
						{
							IAPOnlineAnZhi.payResult(0, "pay success;code=" + code);
						}
						else if(code == 201)
						{
							IAPOnlineAnZhi.payResult(7, "paying desc=" + desc);
						}
						else
						{
							IAPOnlineAnZhi.payResult(1, "code:" + code + " desc:" + desc);
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged, so neither plugin gets a result for that
					// message.
					LogE("onCallback error", e);
				}
			}
		});
	}
	/*
	 * 设置SDK返回键后回调
	 */
	private void setSdkKeyBackCall(){
		AnzhiUserCenter.getInstance().setKeybackCall(new KeybackCall() {
		 @Override
		 public void KeybackCall(String activityTag) {
		 // For "Login", a close with no result gives onFailed(6). For "gamePay", payResult(2) is
		 // sent only if a payment was started and no result came back. For "UserCenter", code 10
		 // goes to the user plugin. The flags are reset after each check.
		 if (activityTag != null) {
		 LogD("setSdkKeyBackCall:" + activityTag);
		 if (activityTag.equals("Login")) {
		 if (!isLoginCallBack) {
		 mILoginCallback.onFailed(6, "Login cancel");
		 }
		 isLoginCallBack = false;
		 } else if (activityTag.equals("gamePay")) {
		 if (!isPayCallBack && isPayCall) {
		 IAPOnlineAnZhi.payResult(2, "exit pay view");
					 	 }
		 isPayCallBack= false;
		 isPayCall = false;
		 } else if( activityTag.equals("UserCenter")){
			 UserAnZhi.userResult(10, "exit UserCenter view");
		 }
		 }
		 }
		 });
	}	 
	/*
	 * 设置activity回调
	 */
	protected void setActivityCallback() {
		// Of these hooks, only onDestroy does work: it ends the SDK session and marks the SDK as
		// not initialised.
		PluginWrapper.setActivityCallback(new IActivityCallback() {			
			@Override
			public void onStop() {
			}	
			@Override
			public void onResume() {
												
			}		
			@Override
			public void onRestart() {
				
			}			
			@Override
			public void onPause() {
				
			}			
			@Override
			public void onNewIntent(Intent intent) {
				
			}			
			@Override
			public void onDestroy() {
				PluginWrapper.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						LogD("call anzhi gameover");
						AnzhiUserCenter.getInstance().gameOver(mActivity);
						AnZhiWrapper.getInstance().setSDKinited(false);
					}
					
				});		
			
			}			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				
			}
		});	
	}

	/**
	 * With a null exception only the message is logged; otherwise the stack trace is logged too.
	 */
	protected void LogE(String msg, Exception e) {
		if (e == null)
		{
			PluginHelper.LogE(LOG_TAG, msg);
		}
		else
		{
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}
	
	/**
	 * A failure inside debug logging is sent to LogE instead of propagating to the caller.
	 */
	protected void LogD(String msg) {
		try{
			PluginHelper.LogD(LOG_TAG, msg);
		}
		catch(Exception e){
			LogE("LogD error",e);
		}
	}	
	
}
