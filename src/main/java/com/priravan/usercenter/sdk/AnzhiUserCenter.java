/*
 * Singleton facade for the SDK. It holds the game's CPInfo, the current user, the session token
 * and the callbacks the game registers. azinitSDK must run first: it validates its arguments,
 * stores the Activity, CPInfo and init callback, records channel history from assets, and starts
 * an InitTask on a new thread. Later calls read that stored state; for example,
 * refreshMessagePoint and saveSessionToken both use cpInfo. Most other methods launch SDK
 * activities by Intent. Logout clears the in-memory and stored token, runs cleanup on this
 * instance's executor, and then notifies the game callback.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.priravan.usercenter.sdk.config.MessageStore;
import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.DestroyFloatInterface;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.inter.KeybackCall;
import com.priravan.usercenter.sdk.inter.NbrCallback;
import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.sdk.inter.RemindListener;
import com.priravan.usercenter.sdk.inter.ResetPwdCallback;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.InitTask;
import com.priravan.usercenter.sdk.protocol.LoginTask;
import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.CallbackCode;
import com.priravan.usercenter.sdk.util.DebugLog;
import com.priravan.usercenter.sdk.util.DeviceInfo;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.TaskExecutor;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

/**
 * 主类，成员方法为试用SDK的API接口,sdk初始化必须调用AnzhiUserCenter.getInstance().azinitSDK()
 */
public final class AnzhiUserCenter {
	public static final String LOGIN = "login"; // 登录
	public static final String GAMEPAY = "gamePay"; // 支付
	public static final String ANZHIPAYBACK = "anzhipayback"; // 安智币充值
	public static final String NEW_MEAAAGE = "new_message";
	// 初始化SDK的Activity
	private Activity activity;
	public static final String ANZHI_ACTION_USER_LOGOUT = "anzhi.usercenter.aciton.userlogout";
	/**
	 * Starts as an empty UserInfo, and clearLoginInfo replaces it with a new one rather than
	 * nulling it, so userScopedKey normally finds a non-null object.
	 */
	private UserInfo userInfo = new UserInfo();// 用户信息
	private static AnzhiUserCenter instance; // 单例
	private Class officialLoginActivity = null; // 官方登录类
	private String serverId;
	private String tel;
	/**
	 * Static, so it outlives the instance reset in restartApp. Both cleanCurrentUserInfo and
	 * gameOver set it to false.
	 */
	public static boolean islogin = false; // 当前游戏是否已登录
	CPInfo cpInfo;
	private NbrCallback nbrCallback;
	private ResetPwdCallback resetPwdCallback; // 修改密码回调接口
	private String findLoginName; // 登录名称（手机或者邮箱）
	private OfficialLoginCallback officialCallback; // 回调函数 该settoken 以后用户登录结果
	private AnzhiCallback callback; // 回调函数，游戏中该回调继承该接口，在此回调方法中处理登录
	/**
	 * Defaults to portrait until setActivityOrientation changes it. Callers read it through
	 * getActivityOrientation.
	 */
	private int activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private Bitmap imageHeader; // 头像bitmap
	private RemindListener remindListener; // 消息通知的监听器
	// 标记是否已经从服务器获取了浮标布局信息
	private boolean layoutCfgLoaded;

	public static boolean isOpendTestLog = false;
	public static final String PKG_NAME = "pkg_name";
	private InitSDKCallback initSDKCallback; // 初始化成功回调
	/**
	 * Per-instance pool used by the logout cleanup and by submitGameInfo. saveSessionToken uses
	 * the shared TaskExecutor.getExecutor() instead.
	 */
	private ExecutorService executor = TaskExecutor.createExecutor();
	private String sessionToken;
	private DestroyFloatInterface destroyFloatInterface;

	/**
	 * 单例模式
	 */
	private AnzhiUserCenter() {
		// Stays false until setGetlayoutCfg(true) records that the float layout configuration has
		// been fetched.
		layoutCfgLoaded = false;
	}

	public void setActivityOrientation(int activityOrientation) {
		this.activityOrientation = activityOrientation;
	}

	private KeybackCall keybackCall;

	public KeybackCall getKeybackCall() {
		return keybackCall;
	}

	public void setKeybackCall(KeybackCall keybackCall) {
		this.keybackCall = keybackCall;
	}

	public RemindListener getOnreferdate() {
		return remindListener;
	}

	public void setOnreferdate(RemindListener remindListener) {
		this.remindListener = remindListener;
	}

	public ResetPwdCallback getResetPwdCallback() {
		return resetPwdCallback;
	}

	public void setResetPwdCallback(ResetPwdCallback resetPwdCallback) {
		this.resetPwdCallback = resetPwdCallback;
	}

	public NbrCallback getNbrCallback() {
		return nbrCallback;
	}

	public void setNbrCallback(NbrCallback nbrCallback) {
		this.nbrCallback = nbrCallback;
	}

	public String ismFindloginname() {
		return findLoginName;
	}

	public void setmFindloginname(String findLoginName) {
		this.findLoginName = findLoginName;
	}

	public void azinitSDK(final Activity context, final CPInfo cpInfo, final InitSDKCallback callback) {
		// 判断将要初始化的参数是否喂为空
		if (context == null || cpInfo == null) {
			// With a null Activity or CPInfo, nothing is stored and no callback fires; the only
			// trace is this log line.
			Log.e("az_sdk", "---初始化参数为空----");
			return;
		}
		// 启动安智市场服务
		startHandleService(context);
		// 判断游戏是否正确传入参数
		if (cpInfo.getAppKey() == null || cpInfo.getSecret() == null) {
			// The service start above has already run, so it happens even when the keys are
			// missing. In that case no fields are set and no init thread starts.
			Log.e("az_sdk", "---appkey or appSecert is null---");
			return;
		}
		// The callback and fields are stored before the thread starts, so InitRunnable and
		// logAppKeyAndSecret can read them through this singleton.
		setInitSDKCallback(callback);
		this.activity = context;
		setCPInfo(cpInfo);
		logAppKeyAndSecret();
		recordAssetChannel(context);
		// getCPInfo returns the value stored by setCPInfo just above, which is the same object
		// passed in.
		InitTask inittask = new InitTask(context, getCPInfo());
		new Thread(new InitRunnable(this, inittask)).start();
	}

	/**
	 * 启动安智市场后台服务
	 * 
	 * @param context
	 */
	private void startHandleService(Context context) {
		try {
			// Explicit component Intent for another package's service. Any Throwable, for instance
			// from a missing or protected target, is caught and logged so init continues.
			Intent intent = new Intent();
			intent.setClassName("cn.goapk.market",
					"com.priravan.market.app.HandleService");
			context.startService(intent);
		} catch (Throwable e) {
			Logger.debug("AnzhiUserCenter", "-------failed--------");
		}
	}

	/**
	 * 读取assets根目录下以az_开头的文件获取渠道信息，并记录最近的渠道信息
	 * 
	 * @param context
	 */
	private void recordAssetChannel(Activity context) {
		try {
			// The history is kept under key "c" as a JSON array string of "millis_channel"
			// entries. The default "0" means nothing has been stored yet.
			JSONArray arr = new JSONArray();
			SdkConfigStore sdkConfigStore = SdkConfigStore.getInstance(context);
			String channels = sdkConfigStore.getString("c", "0");
			String channel = "0";
			String root_path = "";
			// Lists the assets root. If several files start with "az_", the last one in listing
			// order wins; for example, "az_1234" yields channel "1234".
			for (String fileName : context.getResources().getAssets()
					.list(root_path)) {
				if (fileName.startsWith("az_")) {
					channel = fileName.substring(3, fileName.length());
				}
			}
			// Nothing is recorded when no file matched (channel stays "0") or when the file is
			// named just "az_" (empty channel).
			if (!channel.equals("0") && channel.length() != 0) {
				if (channels.equals("0")) {
					arr.put(new StringBuilder().append(
							System.currentTimeMillis()).append("_")
							.append(channel).toString());
					sdkConfigStore.putString("c", arr.toString());
				} else {
					JSONArray stored = new JSONArray(channels);
					// Keeps only the newest 10 entries. With 12 stored, j runs from 2 to 11.
					// Adding one more entry then gives 11, so the stored array stays at no more
					// than 11.
					if (stored.length() > 10) {
						for (int j = stored.length() - 10; j < stored.length(); j++) {
							arr.put(stored.get(j).toString());
						}
					} else {
						for (int i = 0; i < stored.length(); i++) {
							arr.put(stored.get(i).toString());
						}
					}
					// A new entry is appended only when the latest stored entry does not end with
					// this channel, so an unchanged channel is not re-recorded on every init.
					if (!arr.get((arr.length() - 1)).toString().endsWith(channel)) {
						arr.put(new StringBuilder().append(
								System.currentTimeMillis()).append("_")
								.append(channel).toString());
					}
					sdkConfigStore.putString("c", arr.toString());
				}
			} else {
				return;
			}
		} catch (Exception e) {
			// A malformed stored array or an asset listing failure is printed and ignored, leaving
			// the stored value unchanged.
			e.printStackTrace();
		}
	}

	/*
	 * 弹出绑定窗口的方法，fromTag为1时直接弹出，否则先判断是否需要弹出
	 */
	public void startBindWindow(Context context, int fromTag) {
		// fromTag 1 opens the bind window unconditionally. Any other value goes through
		// checkisLoginStartBind, which also updates the stored counters as a side effect.
		if (fromTag != 1) {
			if (checkisLoginStartBind(context)) {
				Intent intent = new Intent(context,
						AccountSafeWindowActivity.class);
				intent.putExtra("fromTag", fromTag);
				context.startActivity(intent);
			} else {
				return;
			}
		} else {
			Intent intent = new Intent(context, AccountSafeWindowActivity.class);
			intent.putExtra("fromTag", fromTag);
			context.startActivity(intent);
		}

	}

	/**
	 * 显示浮标
	 */
	public void showFloaticon() {
		FloatIconMgr.getInstance().showFloat();
	}

	/**
	 * 隐藏浮标
	 */
	public void dismissFloaticon() {
		FloatIconMgr.getInstance().hideFloat();
	}

	/**
	 * 获取AnzhiUserCenter单例对象
	 * 
	 * @return
	 */
	public synchronized static AnzhiUserCenter getInstance() {
		// Synchronized lazy creation. After restartApp sets instance to null, the next call builds
		// a fresh object with none of the earlier callbacks or CPInfo.
		if (instance == null)
			instance = new AnzhiUserCenter();
		return instance;
	}

	/**
	 * 取得CPInfo 游戏的基本参数信息
	 * 
	 * @return
	 */
	public CPInfo getCPInfo() {
		return cpInfo;
	}

	/**
	 * 取得UserInfo(当前登录的用户信息)
	 * 
	 * @return
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 获取头像bitmap
	 * 
	 * @return
	 */
	public Bitmap getImageHeader() {
		return imageHeader;
	}

	/**
	 * 设置头像bitmap
	 * 
	 * @param imageHeader
	 */
	public void setImageHeader(Bitmap imageHeader) {
		this.imageHeader = imageHeader;
	}

	/**
	 * 设置当前登录的用户信息
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public AnzhiCallback getCallback() {
		return callback;
	}

	public OfficialLoginCallback getOfficialCallback() {
		return officialCallback;
	}

	public Class getOfficialLoginActivity() {
		return officialLoginActivity;
	}

	public String getServerId() {
		return serverId;
	}

	public String getTel() {
		return tel;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public final void setCallback(AnzhiCallback callback) {
		this.callback = callback;
	}

	// 打印游戏接入sdk的appkey和appsecret的长度
	private void logAppKeyAndSecret() {
		// Reached only from azinitSDK after it has checked that appKey and secret are non-null, so
		// both length calls have values.
		String appKey = cpInfo.getAppKey();
		String appSecret = cpInfo.getSecret();

		DebugLog.log("appkey == " + appKey + "appkey长度为==" + appKey.length()
				+ "-----appkey标准长度为30");
		DebugLog.log("appsecret长度为=="
				+ appSecret.length() + "-----appsecret标准长度为24");
	}

	// 重启游戏main Activity
	@SuppressLint("NewApi")
	public void restartApp(Context context) {
		ActivityManager activityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Both calls use the app's own package name. After them, the singleton is dropped and the
		// launcher Activity is started again with CLEAR_TOP.
		activityMgr.restartPackage(context.getPackageName());
		activityMgr.killBackgroundProcesses(context.getPackageName());

		// Only the instance is reset. The static islogin and isOpendTestLog keep their values, and
		// the game must call azinitSDK again on the new instance.
		instance = null;

		Intent restartIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(restartIntent);
	}

	// 设置游戏的CPINFO
	public void setCPInfo(CPInfo cpInfo) {
		this.cpInfo = cpInfo;
	}

	// 判断是否需要弹出账号绑定提示
	public boolean checkisLoginStartBind(Context context) {
		// Days come from DeviceInfo.currentDay. Interval, max count and enabled are global keys;
		// last day and remaining count are per user through userScopedKey.
		SdkConfigStore dataStore = new SdkConfigStore(context);
		/*间隔时间*/
		int interval = dataStore.getInt(ActivityTags.INTERVAL_KEY, 0);
		/*弹出次数*/
		int maxCount = dataStore.getInt(ActivityTags.MAX_COUNT_KEY, 1);
		/*上次弹出时间*/
		int lastTime = dataStore.getInt(userScopedKey(ActivityTags.LAST_TIME_KEY), 0);
		boolean enabled = dataStore.getBoolean(ActivityTags.ENABLED_KEY, true);
		// A disabled prompt is blocked whatever maxCount is.
		if (!enabled) {
			return false;
		}
		// The first call for a user only records today and returns false, so the prompt never
		// shows on first check.
		if (lastTime == 0) {
			dataStore.putInt(userScopedKey(ActivityTags.LAST_TIME_KEY), DeviceInfo.currentDay());
			return false;
		} else {
			// After more than interval days the remaining count resets to maxCount and the prompt
			// shows. Example with interval 0: last day 100, today 101, 1 > 0, so it returns true.
			if (DeviceInfo.currentDay() - lastTime > interval) {
				dataStore.putInt(userScopedKey(ActivityTags.LAST_TIME_KEY), DeviceInfo.currentDay());
				dataStore.putInt(userScopedKey(ActivityTags.REMAIN_COUNT_KEY), maxCount);
				return true;
			} else {
				// Same-day repeats spend the remaining count. With maxCount 1 on a day already
				// prompted: 1-1=0, true, 0 stored; next call 0-1=-1, false. A day within the
				// interval but not equal to lastTime returns false without updating anything.
				int remain = dataStore.getInt(userScopedKey(ActivityTags.REMAIN_COUNT_KEY), maxCount);
				remain--;
				if (remain >= 0 && DeviceInfo.currentDay() == lastTime) {
					dataStore.putInt(userScopedKey(ActivityTags.LAST_TIME_KEY), DeviceInfo.currentDay());
					dataStore.putInt(userScopedKey(ActivityTags.REMAIN_COUNT_KEY), remain);
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * 刷新消息小红点
	 */
	public void refreshMessagePoint(Context context) {
		// Does nothing without a listener. It needs cpInfo set by azinitSDK and always reports
		// type "message" with code 1, flagged true only when unread messages exist.
		if (remindListener != null) {
			if (MessageStore.getInstance(context).hasUnreadMessages(userInfo.getUid(), cpInfo.getAppKey())) {
				remindListener.onRemind(new RemindMrg("message", true),
						1);
			} else {
				remindListener.onRemind(new RemindMrg("message", false),
						1);
			}
		}
	}

	/**
	 * 以当前用户uid为前缀生成key
	 * 
	 * @param key
	 */
	private String userScopedKey(String key) {
		// Prefixing the uid keeps per-user counters apart; for example, uid "42" and key "k" give
		// "42k". A null userInfo falls back to the bare key.
		if (userInfo != null) {
			return userInfo.getUid() + key;
		}

		return key;
	}

	// 点击游戏的支付的
	public boolean checkisPayStartBind() {
		return false;
	}

	public final void setOfficialLoginActivity(Class officialLoginActivity) {
		this.officialLoginActivity = officialLoginActivity;
	}

	public final void setOfficialCallback(OfficialLoginCallback officialCallback) {
		this.officialCallback = officialCallback;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setSessionToken(String token) {
		sessionToken = token;
	}

	// 退出登陆清楚用户信息
	public void clearLoginInfo() {
		// Leaves an empty UserInfo and an empty token rather than nulls, so getters keep returning
		// objects after logout.
		userInfo = new UserInfo();
		setSessionToken("");
		setImageHeader(null);
	}
	
	
	boolean networkAvailable ;//网络状态
	
	/**
	 * 登录，网络可用时启动登录界面
	 * 
	 * @param context
	 * @param isCallOfficialLoginActivity
	 */
	public synchronized void login(final Context context,
			boolean isCallOfficialLoginActivity) {

		// The login screen opens only while networkAvailable is true. Otherwise the Toast uses the
		// Activity saved by azinitSDK, not the context argument.
		if (networkAvailable) {
			Intent i = new Intent(context, com.priravan.usercenter.sdk.LogoActivity.class);
			context.startActivity(i);
		} else {
			Toast.makeText(activity, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/* Login代码实现 */
	public final synchronized void logout(Context context) {
		cleanCurrentUserInfo(context);
	}

	public synchronized void cleanCurrentUserInfo(Context context) {
		// The token is captured before clearLoginInfo empties it, so CleanupRunnable still
		// receives the session that is ending.
		String destroyToken = sessionToken;
		clearLoginInfo();
		try {
			FloatIconMgr floatMgr = FloatIconMgr.getInstance();
			// Menu dismissal errors are logged and not rethrown, so the rest of the logout always
			// runs.
			if (floatMgr.popupWindow != null) {
				floatMgr.dismissMenu(1);
			}
		} catch (Exception e) {
			Logger.error("AnzhiUserCenter", e);
		}

		islogin = false;
		// Clears the persisted token as well as the in-memory one, then runs remote cleanup off
		// the calling thread.
		UserDao.getInstance(context).saveToken("");
		executor.execute(new CleanupRunnable(this, context, destroyToken));
		// The game callback is optional. When present, it gets the logout code before all
		// BaseActivity screens are finished.
		if (callback != null) {
			callback.onCallback(getInstance().getCPInfo(),
					CallbackCode.logoutCode());
		}
		BaseActivity.logoutfinishAll();
	}

	public final synchronized void viewUserInfo(Context context) {
		Intent infoIntent = new Intent(context, LoadingActivity.class);
		// LoadingActivity is shared with pay, which passes 1; 2 is the value used here for viewing
		// user info.
		infoIntent.putExtra("EXTRA_SELECT", 2);
		context.startActivity(infoIntent);
	}

	/*************************** 支付封装代码 ***********************************************************************/
	
	public void gameOver(Context mContext){
		// Unlike cleanCurrentUserInfo, this neither clears the stored token nor notifies the game
		// callback. It only resets in-memory login state and tears down the float UI.
		clearLoginInfo();
		islogin = false;//游戏退出的时候改变
		try {
			FloatIconMgr.getInstance().destroy();
			TextLinkPopup.getInstance().destroy();
			if(FloatIconControl.getInstance(mContext)!=null){
				FloatIconControl.getInstance(mContext).stopTimers();
			}
			// Setting the field to null means the next FloatIconMgr.getInstance call starts from a
			// null field. Any failure in this teardown is swallowed.
			FloatIconMgr.instance=null;
		} catch (Exception e) {
			Log.e("", "");
		}
	}

	/**
	 * 发起支付，支付金额为0时由玩家决定支付金额
	 */
	public final synchronized void pay(Context mContext, int what,
			float payPrice, String payDesc, String callbackInfo) {
		// Rejects a null context or description and any negative price. A price of exactly 0 is
		// allowed and means the player picks the amount.
		if (mContext == null || payDesc == null || payPrice < 0) {
			DebugLog.log("支付参数错误");
			DebugLog.log("context====>" + mContext);
			DebugLog.log("payDesc====>" + payDesc);
			DebugLog.log("price====>" + payPrice);
			return;
		}
		DebugLog.log("context====" + mContext);
		DebugLog.log("payDesc====" + payDesc);
		DebugLog.log("price====" + payPrice);
		DebugLog.log("payDesc====" + payDesc);
		DebugLog.log("callbackInfo====" + callbackInfo);

		if (payPrice == 0) {
			DebugLog.log("支付金额为0，启用不定额支付由玩家决定支付金额");
		}
		DebugLog.log("支付金额为" + payPrice + "启用定额支付由厂商决定支付金额");
		// All four parameters travel in one PaymentItem extra. EXTRA_SELECT 1 is the value used
		// for payment.
		PaymentItem item = new PaymentItem();
		item.setWhich(what);
		item.setMoney(payPrice);
		item.setDesc(payDesc);
		item.setCallBackInfo(callbackInfo);
		Intent payIntent = new Intent(mContext, LoadingActivity.class);
		payIntent.putExtra("EXTRA_PAYITEM", item);
		payIntent.putExtra("EXTRA_SELECT", 1);
		mContext.startActivity(payIntent);
	}

	public final synchronized void pay(Context mContext, String callbackInfo) {
		// Convenience overload: which 0, price 0 (player-chosen amount), description "anzhi".
		pay(mContext, 0, 0, "anzhi", callbackInfo);
	}

	/**
	 * 论坛
	 * 
	 * @param context
	 */
	public final synchronized void feedback(Context context) {
		Intent feedbackIntent = new Intent(context,
				FeedbackWebViewActivity.class);
		context.startActivity(feedbackIntent);
	}

	/**************************** 提交玩家信息 *********************************************************************/
	/**
	 * 提交游戏相关信息
	 * 
	 * @param context
	 * @param ugi
	 */
	public final synchronized void submitGameInfo(final Context context,
			final UserGameInfo ugi) {
		// Runs on this instance's executor, so the caller's thread is not blocked by the
		// submission.
		executor.execute(new SubmitGameInfoRunnable(this, context, ugi));
	}

	/**
	 * Stores the token in memory and through UserDao, then starts a LoginTask built from cpInfo on
	 * the shared executor. It needs azinitSDK to have set cpInfo, and it always returns null.
	 */
	protected String saveSessionToken(Context ctx, String token) {
		setSessionToken(token);
		UserDao.getInstance(ctx).saveToken(token);
		LoginTask loginTask = new LoginTask(ctx, cpInfo);
		TaskExecutor.getExecutor().execute(new LoginRunnable(this, loginTask, ctx));
		return null;
	}

	public boolean isGetlayoutCfg() {
		return layoutCfgLoaded;
	}

	public void setGetlayoutCfg(boolean getlayoutCfg) {
		this.layoutCfgLoaded = getlayoutCfg;
	}

	public DestroyFloatInterface getDestroyFloatInterace() {
		return destroyFloatInterface;
	}

	public void setDestroyFloatInterace(
			DestroyFloatInterface destroyFloatInterface) {
		this.destroyFloatInterface = destroyFloatInterface;
	}

	public int getActivityOrientation() {
		return activityOrientation;
	}

	public boolean isOpendTestLog() {
		return isOpendTestLog;
	}

	public void setOpendTestLog(boolean isOpendTestLog) {
		// Writes the static field, so the setting applies process-wide and survives the instance
		// reset in restartApp.
		AnzhiUserCenter.isOpendTestLog = isOpendTestLog;
	}

	public InitSDKCallback getInitSDKCallback() {
		return initSDKCallback;
	}

	public void setInitSDKCallback(InitSDKCallback initSDKCallback) {
		this.initSDKCallback = initSDKCallback;
	}

}
