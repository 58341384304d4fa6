/*
 * Base for screens that show server web pages. createView builds a WebView with chrome and web
 * clients and an optional JS bridge exposed as "Android". onCreate then reads the intent and posts
 * an encrypted JSON envelope to base URL plus subclass path plus query. The envelope holds a head
 * (appkey, version, time, c) and a body (subclass msg, device details, tel, ext). Back presses
 * step through WebView history before closing. Message 0 swaps the page for an error layout, and
 * tapping that layout finishes the screen.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.DeviceInfo;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * WebView 的父类 主要用于显示 我们的 web 系统
 */
public abstract class BaseWebViewActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Read once, when the class loads.
	 */
	private static final String baseUrl = UrlConfig.getBaseUrl();
	protected WebView mWebView;
	protected WebChromeClient mChromClient = new ChromeClient(this);
	protected WebViewClient mWebViewClient = new WebClient(this);
	protected View mRootView;
	/**
	 * Hides BaseActivity's Dialog mProgress within this class; showProgressDialog and
	 * dismissProgress still work on the Dialog field.
	 */
	protected ProgressBar mProgress;
	protected RelativeLayout mErrorLay;
	/**
	 * Set on each getPostData call, so getTime returns the timestamp of the last built body.
	 */
	private String time;
	private String errorMessage;
	public List allUrl;

	public final static String OS = "OS";
	public final static String DEVICE = "device";
	public final static String BODY = "body";
	public final static String MSG = "msg";

	public final static String APPKEY = "appkey";
	public final static String VERSION = "version";
	public final static String SIGN = "sign";
	public final static String TIME = "time";
	public final static String HEADER = "head";

	public final static String DEVICEID = "deviceid";
	public final static String OSVERSION = "os_ver";
	public final static String NETTYPE = "net_type";
	public final static String APPVERSION = "appversion";
	public final static String TEL = "tel";
	public final static String CHANNEL = "channel";
	public final static String EXT = "ext";

    private  final static String INTERFACE = "interfaceName";
	public String getTime() {
		return time;
	}

	public WebView getWebView() {

		return mWebView;
	}

	/**
	 * 默认创建WebView
	 */
	@Override
	public View createView() {

		View webRoot = View.inflate(this, getLayoutId("anzhi_webview"), null);
		mProgress = (ProgressBar) findViewByName(webRoot, "progressBar_top");

		mWebView = (WebView) findViewByName(webRoot, "webView");
		mErrorLay = (RelativeLayout) findViewByName(webRoot, "errorLay");

		mErrorLay.setOnClickListener(this);

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mChromClient);
		// A null bridge skips the registration, so pages get no "Android" object.
		if (getJsCallJavaInterface() != null) {
			// 作用类似 event
			mWebView.addJavascriptInterface(getJsCallJavaInterface(), "Android");
		}
		settingWeb(mWebView.getSettings());
		allUrl = new ArrayList();
		return webRoot;
	}

	/**
	 * WebView 的设置
	 * 
	 * @param settings
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void settingWeb(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		// Pages are always fetched from the network rather than the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void clearCache() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Trace: Back with history calls goBack and is consumed here. Back without history goes to
		// BaseActivity.onKeyDown, whose onNaviBack override finds no history and finishes.
		return this.isOnKeyDownExit(keyCode) ? super.onKeyDown(keyCode, event)
				: true;
	}

	public boolean isOnKeyDownExit(int keyCode) {
		boolean exit;
		// Requires a visible WebView; once the error layout has hidden it, Back exits instead of
		// navigating.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mWebView.getVisibility() == View.VISIBLE
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			exit = false;
		} else {
			exit = true;
		}

		return exit;

	}

	@Override
	public void onNaviBack() {

		if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is read first, so values taken from it are in place before postWebView calls
		// the subclass hooks.
		initIntent(getIntent());
		this.clearCache();
		postWebView();
	}

	/**
	 * 初始化请求 intent
	 * 
	 * @param intent
	 */
	public abstract void initIntent(Intent intent);

	public abstract String getInterfaceName();

	/**
	 * 基础post
	 */
	@SuppressLint("NewApi")
	protected void postWebView() {
		// For interface name "x" and app key K, the query is "?interfaceName=x&appKey=K"; an empty
		// name gives "?appKey=K".
		String query = TextUtils.isEmpty(getInterfaceName()) ? "?appKey="
				+ AnzhiUserCenter.getInstance().getCPInfo().getAppKey()
				: "?"
					   + INTERFACE
					   +"="
						+ getInterfaceName()
						+ "&appKey="
						+ AnzhiUserCenter.getInstance().getCPInfo().getAppKey();

		String url = getRequestURL() + getURL() + query;
		Logger.d("BaseWebViewActivity", "WebView postUrl = " + url);
		// getPostData is called again below, and each call rebuilds the time field, so the logged
		// body can differ from the posted one.
		Logger.d("BaseWebViewActivity", "WebView postdata "
				+ getPostData());

		String secret = AnzhiUserCenter.getInstance().getCPInfo()
				.getSecret();

		String post = getPostData();
		// The JSON text is encrypted with the app secret, and the result's UTF-8 bytes form the
		// POST body.
		String encrypted = CryptoUtil.encrypt(post,secret );
		UrlConfig.prepareRequest(this, url);
		mWebView.postUrl(url, EncodingUtils.getBytes(encrypted, "UTF-8"));
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:
			mWebView.setVisibility(View.GONE);
			mErrorLay.setVisibility(View.VISIBLE);
			// msg.obj is the URL passed to redirectNotFoundPage.
			errorMessage = (String) msg.obj;

			break;

		default:
			break;
		}

	}

	private final static String VALUE_OS = "android";

	public String getPostData() {

		JSONObject root = new JSONObject();
		JSONObject header;
		JSONObject body;
		JSONObject device;
		try {
			time = formatTimestamp();
			header = new JSONObject();

			header.put(APPKEY, AnzhiUserCenter.getInstance().getCPInfo()
					.getAppKey());
			header.put(VERSION, getVersion());
			header.put(SIGN, "");// 可以暂时为空
			header.put(TIME, time);
			// The default is null, and org.json's put with a null value removes the key, so "c" is
			// then left out of the head.
			header.put("c", SdkConfigStore.getInstance(this).getString("c",
					null));
			root.put(HEADER, header);

			body = new JSONObject();
			body.put(MSG, getMSG());

			device = new JSONObject();
			device.put(DEVICEID, DeviceInfo.getDeviceId(this));
			device.put(OS, VALUE_OS);
			device.put(OSVERSION, VERSION_SDK);
			device.put(NETTYPE, DeviceInfo.getNetType(this));
			device.put(APPVERSION, DeviceInfo.getAppVersion(this));
			device.put(CHANNEL, "Anzhi");
			device.put("serverid", AnzhiUserCenter.getInstance().getServerId());
			device.put("device_type", android.os.Build.MODEL);
			device.put("net_server", DeviceInfo.getNetServer(this));
			device.put("screen", DeviceInfo.getScreen(this));
			device.put("imsi", DeviceInfo.getImsi(this));
			device.put("mac", DeviceInfo.getMac(this));
			device.put("sdk", android.os.Build.VERSION.SDK);
			
			body.put(DEVICE, device);
			body.put(TEL, DeviceInfo.getTel(this));
			body.put(EXT, getEXT());
			root.put(BODY, body);
		} catch (Exception e1) {
			Logger.e("BaseWebViewActivity", e1);
		}
		return root.toString();
	}

	/**
	 * A static final, so it is set when the class loads, before any instance method reads it.
	 */
	private final static String VERSION_SDK = android.os.Build.VERSION.RELEASE;

	public String getVersion() {
		return DeviceInfo.getSdkVersion();
	}

	public abstract JSONObject getMSG();

	/**
	 * 子类实现
	 * 
	 * @return
	 */
	public abstract String getURL();

	/**
	 * post数据中传递的参数 ext
	 * 
	 * @return
	 */
	public abstract JSONObject getEXT();

	public String getRequestURL() {
		return baseUrl;
	}

	/**
	 * 生成时间戳
	 */
	private String formatTimestamp() {
		// 14:05:07 becomes "140507" after the date part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The formatter uses the device's default time zone.
		Date now = new Date(System.currentTimeMillis());
		return sdf.format(now);

	}

	@Override
	public void onClick(View v) {
		// super.onClick still handles the close button; a tap on the error layout closes only this
		// screen.
		super.onClick(v);
		if (v == mErrorLay) {
			finish();
		}
	}

	public abstract JsBridgeInterface getJsCallJavaInterface();

	/**
	 * Default JS dialog hooks return false; subclasses override them to handle the dialog.
	 */
	public boolean onJsCallConfirm(WebView view, String url, String message,
			JsResult result) {
		return false;
	}

	public boolean onJsCallAlert(WebView view, String url, String message,
			JsResult result) {
		return false;

	}

	public boolean onJsCallPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return false;
	}
	
	protected void redirectNotFoundPage(String url) {
		// Lands in onHandlerMessage case 0, which shows the error layout.
		sendMessage(0, url);
	}
}
