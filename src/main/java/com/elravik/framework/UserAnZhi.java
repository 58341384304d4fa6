/*
 * User plugin for the AnzhiUserCenter SDK. Its constructor stores the instance in a static field
 * used by userResult and starts the shared AnZhiWrapper init, reporting success as code 0 and
 * failure as 1. Login, logout and floating-icon calls go to AnZhiWrapper or AnzhiUserCenter, most
 * of them on the main thread. Results from here and from AnZhiWrapper's SDK callbacks all pass
 * through userResult to UserWrapper.onActionResult.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserAnZhi implements InterfaceUser{
	private static final String LOG_TAG = "UserAnzhi";
	/**
	 * Static so that static userResult, called from AnZhiWrapper, can name the plugin; the latest
	 * constructed instance is used.
	 */
	private static UserAnZhi mUserInterface = null;
	private  Activity mActivity=null;
	public UserAnZhi(Context context)
	{
		mActivity = (Activity) context;
		mUserInterface=this;
		Hashtable<String,String> devolperInfo=PluginHelper.getParamsInfo();
		configDeveloperInfo(devolperInfo);
	}
	@Override
	public String getPluginId() {		
		return AnZhiWrapper.getInstance().getPluginId();
	}
	@Override
	public String getPluginVersion() {		
		return AnZhiWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {		
		return AnZhiWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getUserID() {		
		return AnZhiWrapper.getInstance().getUserID();
	}

	@Override
	public boolean isLogined() {
		return AnZhiWrapper.getInstance().isLogined();
	}

	@Override
	public boolean isSupportFunction(String funcName) {
		// Only the name is compared, over every public method including those inherited from
		// Object, so "showToolBar" and "toString" both return true.
		Method[] methods = UserAnZhi.class.getMethods();
		boolean methodExist = false;
		for (Method method : methods)
		{
			if (method.getName().equals(funcName))
			{
				methodExist = true;
				break;
			}
		}
		return methodExist;
	}

	@Override
	public void login() {
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				// Checked inside the main-thread task, so the answer reflects init state when the
				// task runs; if init is not done it reports code 5.
				if(!AnZhiWrapper.getInstance().SDKinited()){
					userResult(5,"initSDK failed!");
					return ;
				}
				AnZhiWrapper.getInstance().userLogin(mActivity,new ILoginCallback(){
					@Override
					public void onSuccessed(int code, String msg) {
						userResult(2,msg);
					}

					@Override
					public void onFailed(int error, String msg) {
						// The error code is passed through unchanged: 5 for a failed login or
						// server check, 6 for a login screen closed with the back key.
						userResult(error,msg);												
					}
				});
			}
		});
	}
	/*
	 * 登出Anzhi
	 */
	public void logout(){ 
		AnZhiWrapper.getInstance().logout(mActivity);
	}
	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");	
	}
	/*
	 * 初始化Anzhi
	 */
	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("initDeveloperInfo invoked " + cpInfo.keySet().toString());
		final Hashtable<String, String> curCPInfo = cpInfo ;
		PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A false return from initSDK is reported as code 1 "init error".
                if (!AnZhiWrapper.getInstance().initSDK(mActivity, curCPInfo, UserAnZhi.this,new ILoginCallback(){
					@Override
					public void onSuccessed(int code, String msg) {//初始化成功
						userResult(0, msg);
					}
					@Override
					public void onFailed(int error, String msg) {//初始化失败										
						userResult(1, msg);												
					}
                }))
                	userResult(1, "init error");
            }
        });		
		
	}
	protected static void LogE(String msg, Exception e) {
		if (e == null)
		{
			PluginHelper.LogE(LOG_TAG, msg);
		}
		else
		{
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}
	protected static void LogD(String msg) {
		try{
			PluginHelper.LogD(LOG_TAG, msg);
		}
		catch(Exception e){
			LogE("LogD error",e);
		}
	}
	/**
	 * Anzhi浮动icon显示
	 */
	public void showToolBar(int place)
	{
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				// The icon is shown only once the SDK init callback has fired; otherwise the call
				// just logs.
				if(AnZhiWrapper.getInstance().SDKinited())
					AnzhiUserCenter.getInstance().showFloaticon();
				else
					LogD("init fail");
			}
		});

	
		
	}
	/**
	 * Anzhi浮动icon隐藏
	 */
	public void hideToolBar()
	{
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				// Unlike showToolBar, this runs without checking init state.
				AnzhiUserCenter.getInstance().dismissFloaticon();
				
			}
		});
	}
	/*
	 * 返回错误码和错误信息
	 */
	public static void userResult(int errorNo,String msg) {
		// Every user result, from here or from AnZhiWrapper's callbacks, goes to UserWrapper with
		// the static instance.
		LogD("UserResult: " + errorNo + " msg : " + msg);
		UserWrapper.onActionResult(mUserInterface, errorNo, msg);				
		
	}
}
