/*
 * Payment plugin for the AnzhiUserCenter SDK. Its constructor stores the instance in a static
 * field used by payResult and starts the shared AnZhiWrapper init on the main thread, reporting
 * init success as pay code 5 and failure as 6. payForProduct checks the input, init state and
 * network, logs the user in first if needed, then getPayOrderId gets an order id from the server
 * and payInSDK works out the total and calls AnZhiWrapper.payOnline. The SDK's own pay outcome
 * reaches payResult through AnZhiWrapper's callback, and payResult passes every result to
 * IAPWrapper.onPayResult.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineAnZhi implements InterfaceIAP {
	private static final String LOG_TAG="IAPOnlineAnzhi";
	/**
	 * Static so that static payResult, called from AnZhiWrapper callbacks, can name the plugin
	 * instance; the most recently constructed instance is used.
	 */
	private static InterfaceIAP mIAPOnline = null;	
	private Activity mActivity=null;
	/**
	 * Set from the server's "data.order_id"; payInSDK's main-thread task and getOrderId read it.
	 */
	private String mOrderId;
	private Hashtable<String, String> productInfo=null;
	public IAPOnlineAnZhi(Context context)
	{
		mActivity = (Activity) context;
		mIAPOnline=this;
		Hashtable<String,String> devolperInfo=PluginHelper.getParamsInfo();
		configDeveloperInfo(devolperInfo);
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
                // A false return from initSDK is reported as code 6 "init error"; a true return
                // caused by an init already underway produces no result from this call.
                if (!AnZhiWrapper.getInstance().initSDK(mActivity, curCPInfo, IAPOnlineAnZhi.this,new ILoginCallback(){
                	//初始化成功返回信息
					@Override
					public void onSuccessed(int code, String msg) {//初始化成功
						payResult(5, msg);
					}
					//初始化失败返回信息
					@Override
					public void onFailed(int error, String msg) {//初始化失败										
						payResult(6, msg);												
					}
                	
                })) 
                	payResult(6, "init error");
            }
        });		
		
	}
	/*
	 * 计费接口
	 */
	@Override
	public void payForProduct(Hashtable<String, String> info) {
		// The checks run in order: null info gives 1, an SDK that is not initialised gives 6, and
		// no network gives 3.
		if(info==null)
		{
			LogD("ProductInfo error!");
			payResult(1,"ProductInfo error!");
			return;
		}
		if(!AnZhiWrapper.getInstance().SDKinited()){
			payResult(6,"init fail!");
			return ;
		}
		if(!PluginHelper.networkReachable(mActivity))
		{
			payResult(3,"Network not available!");		
			return;
		}
		// Stored in a field because the login callback below reads it when it fires, so the most
		// recently stored product is the one paid for.
		productInfo=info;//存储商品信息		
		if(AnZhiWrapper.getInstance().isLogined())//如果已经登录
		{
			getPayOrderId(productInfo);//请求订单号
		}
		else//还未登录，调用登录
		{			
			LogD("pay login");
			// Success goes on to the order request; a login failure or cancel is reported as pay
			// code 1.
			AnZhiWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
				//登录成功后返回信息
				@Override
				public void onSuccessed(int code, String msg) {
					getPayOrderId(productInfo);//请求订单号
				}
				//登录失败
				@Override
				public void onFailed(int error, String msg) {
					payResult(1, "login fail; msg="+msg);//游戏在处理失败信息
					
				}
			});
			
		}
	}
	/*
	 * 请求订单号
	 */
	private void getPayOrderId(final Hashtable<String, String> productInfo) {
		// The order request is built from the product and the current uid; a null result is
		// reported as code 4.
		Hashtable<String, String> orderInfo=IAPWrapper.getOrderInfo(productInfo, AnZhiWrapper.getInstance().getUserID());
		if(orderInfo==null)
		{
			payResult(4,"something is null");
			return;
		}
		orderInfo.put("plugin_id", getPluginId());
		LogD("orderInfo:"+orderInfo.toString());
		IAPWrapper.getPayOrderId(mActivity,orderInfo ,new SdkHttpListener() {
			
			@Override
			public void onResponse(String msg) {
				LogD("getPayOrderId onResponse:"+msg);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg);
					// Any status other than "ok" gives code 1; a missing "status", "data" or
					// "order_id" throws and also ends in code 1.
					String status=jsonObject.getString("status");
					if(status==null||!status.equals("ok"))
					{
						payResult(1,"status error");
					}
					else
					{
						JSONObject dataJsonObj = jsonObject.getJSONObject("data");
						mOrderId = dataJsonObj.getString("order_id");
						payInSDK(productInfo);//SDK计费
						
					}
				} catch (JSONException e) {		
					LogE("getPayOrderId response error", e);
					payResult(1,"getPayOrderId onResponse error" );
				}
				
			}
			
			@Override
			public void onError() {
				payResult(1,"getPayOrderId onError" );
			}
		});
		
	}
	/*
	 * 调用SDK计费
	 */
	private void payInSDK(Hashtable<String, String> productInfo) {
		try{
			final String productName=productInfo.get("Product_Name");
			String productCount=productInfo.get("Product_Count");
			String productPrice=productInfo.get("Product_Price");
			final String ext=productInfo.get("EXT");
			// The total is price × count, e.g. "6.0" × "2" gives 12.0. A missing or non-numeric
			// value throws and is reported as code 1.
			float price = Float.parseFloat(productPrice);
			int count=Integer.parseInt(productCount);
			final float money= price*count;
			LogD("pay params:"+productInfo.toString());	
			// payOnline posts its own main-thread task, so the SDK call runs one main-thread pass
			// later.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					AnZhiWrapper.getInstance().payOnline(mOrderId, money,productName,ext);
				}
			});	
		}
		catch(Exception e){
			LogE("payInSDK error", e);
			payResult(1,"payInSDK error" );
		}
	}
	/*
	 * 设置调试模式	
	 */
	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
		
	}
	//获取SDK版本号
	@Override
	public String getSDKVersion() {
		return AnZhiWrapper.getInstance().getSDKVersion();
	}
	//获取插件版本号
	@Override
	public String getPluginVersion() {
		return AnZhiWrapper.getInstance().getPluginVersion();
	}
	//获取插件id
	@Override
	public String getPluginId() {
		return AnZhiWrapper.getInstance().getPluginId();
	}
	
	@Override
	public String getOrderId() {
		return mOrderId;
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
	 * Every pay outcome, whether from checks here or from the SDK callback, ends up here and is
	 * sent to IAPWrapper with the static instance.
	 */
	public static void payResult(int errorNo,String msg) {
		LogD("payResult: " + errorNo + " msg : " + msg);
		IAPWrapper.onPayResult(mIAPOnline, errorNo, msg);
	}
	

}
