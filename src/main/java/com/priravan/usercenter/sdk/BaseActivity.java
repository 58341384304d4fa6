/*
 * Base screen for the SDK's activities: onCreate reads user and app info from the AnzhiUserCenter
 * singleton, adds the activity to a static list, inflates a shared title-bar layout and places the
 * subclass's createView result in its container. Subclasses supply the title, a tag, the content
 * view and message handling. The sendMessage overloads queue messages on a handler built from this
 * activity. Resources are looked up by name through getIdentifier on the app package. The static
 * list lets finishAll and logoutfinishAll close every registered screen, and onDestroy drops each
 * entry.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * BaseActivity类
 * 负责子类Activity界面基础处理<br>
 * 1:自动获取当前用户信息 UserInfo 及应用信息 CPInfo（无需在子类创建）； <br>
 * 2:自动化统一创建标题（setActionVisibility()设置隐藏）左侧返回，右侧“×”可关闭整个SDK； <br>
 * 3:声明创建方法，子界面需实现业界面分别在该方法里面编写相应处理代码；<br>
 * 4:在界面销毁会自动移除当前Activity；
 */
public abstract class BaseActivity extends Activity implements OnClickListener {
	/** 用户信息 */
	protected UserInfo mUserInfo;
	/** 当前应用信息 */
	protected CPInfo mCpInfo;
	/** 总控授权类 */
	protected AnzhiUserCenter mCenter;
	/** Activity的堆栈  */
	private static List activityStack = new ArrayList();
	/** 等待框 */
	protected Dialog mProgress;
	/** 标题栏布局 */
	private RelativeLayout actionBar;
	/** 标题 */
	private TextView titleView;

	/** 后退键 */
	private LinearLayout backButton;
	/** 标题栏"x"键 */
	public LinearLayout mIbPayClose;
	/** 标题栏清除消息键 */
	public ImageView bt_clear;

	/** 是否显示标题 */
	public void setActionVisibility(boolean isVisible) {
		// actionBar is only assigned in onCreate, so this must not be called before onCreate has
		// run.
		actionBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected ExecutorService cachedThreadPool = TaskExecutor.getCachedThreadPool();
	protected ExecutorService singleThreadExecutor = TaskExecutor.getSingleThreadExecutor();
	/** UI线程的线程ID */
	private int uiThreadId;
	/**
	 * Each activity gets its own handler, built with a reference to this activity.
	 */
	Handler handler = new ActivityHandler(this);
	protected TextWatcher mWatcher = new InputWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are filled before setmyView calls createView, so subclasses can use
		// mUserInfo and mCpInfo while building their content.
		mCenter = AnzhiUserCenter.getInstance();
		mUserInfo = mCenter.getUserInfo();
		mCpInfo = mCenter.getCPInfo();
		// Registering here is what lets finishAll and logoutfinishAll reach this screen later.
		activityStack.add(this);
		// Android requires window features to be requested before content is added, so this has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With the default isOrientation, the orientation comes from the user center; a subclass
		// returning false is locked to portrait.
		if(isOrientation()){
			setRequestedOrientation(AnzhiUserCenter
					.getInstance().getActivityOrientation());
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// onCreate runs on the UI thread, so this id lets showToast tell whether it is being
		// called from the UI thread or needs to post.
		uiThreadId = Process.myTid();
		View root = getMyActionBar();
		root.setBackgroundColor(getBackGroundColor());
		setContentView(root);
		// Views are found by resource name; if the layout lacks a name, findViewById yields null
		// and the setOnClickListener calls below throw.
		actionBar = (RelativeLayout) findViewByName(root, "actionbar");
		titleView = (TextView) findViewByName(root, "txt_title");
		bt_clear = (ImageView) findViewByName(root, "bt_clear_msg");
		mIbPayClose = (LinearLayout) findViewByName(root, "ib_pay_close");

		String title = getActionTitle();
		// With an empty title, the text from the layout is kept.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		mIbPayClose.setOnClickListener(this);
		bt_clear.setOnClickListener(this);
		backButton = (LinearLayout) findViewByName(root, "btn_back");
		backButton.setOnClickListener(new BackClickListener(this));
		
		// The subclass content is added last, after the title bar is wired.
		setmyView(root);

	}
	/**
	 * The subclass view fills the container. If createView returns null, the
	 * container stays empty.
	 */
	public void setmyView(View root){
		RelativeLayout container = (RelativeLayout) findViewByName(root, "container");
		
		// This is where the subclass's createView runs, inside super.onCreate.
		View content = createView();
		if (content != null) {
			container.addView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Hands the screen tag to the user center's key-back callback; does nothing when no callback
	 * is registered.
	 */
	protected void backCall(String exitTag) {
		// 这里是退出回调的传值 classTag
		if (mCenter.getKeybackCall() != null)
			mCenter.getKeybackCall().KeybackCall(exitTag);
	}

	/**
	 * 是否可以旋转
	 * @return
	 */
	protected boolean isOrientation() {
		return true;
	}
	
	protected abstract String getActivityTag();

	/**
	 * 获取视图
	 * @return
	 */
	public View getMyActionBar() {
		// getIdentifier gives 0 when the layout name is not in the package, and inflating 0 fails.
		return View.inflate(this, (getLayoutId("anzhi_actionbar")), null);
	}

	/**
	 * 生成视图
	 * @return
	 */
	public abstract View createView();

	/** 获取控件的标题 */
	public abstract String getActionTitle();

	/**
	 * 点击标题栏返回时处理动作
	 */
	public void onNaviBack() {
		// The default only closes this screen; BaseWebViewActivity overrides it to step back
		// through web history first.
		finish();
	}

	@Override
	public void onClick(View v) {
		// bt_clear is also routed to this listener, but only the close button has an action here,
		// which closes the whole SDK through finishAll.
		if (v.getId() == mIbPayClose.getId()) {
			finishAll();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Back is consumed after onNaviBack, so the system's own back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onNaviBack();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes the UI thread id when an existing instance receives a new intent.
		uiThreadId = Process.myTid();
	}

	/**
	 * 通过Handler投递执行
	 * @param r
	 */
	public void post(Runnable r) {
		handler.post(r);
	}

	/**
	 * 通过Handler投递执行,延时执行操作
	 * @param r
	 * @param delayMillis
	 */
	public void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	/** 弹出提示消息 */
	public void showToast(int textCode, int duration) {
		// On the UI thread the toast is shown at once; from any other thread it is wrapped in a
		// task and posted through the handler.
		if (Process.myTid() == uiThreadId) {
			Toast.makeText(this, textCode, duration).show();
		} else {
			post(new IntToastTask(this, textCode, duration));
		}
	}

	/** 弹出提示消息 */
	public void showToast(String text, int duration) {
		if (Process.myTid() == uiThreadId) {
			Toast.makeText(this, text, duration).show();
		} else {
			post(new StringToastTask(this, text, duration));
		}
	}

	/**
	 * Any existing dialog is dismissed first, so mProgress holds only the newest dialog. Failures
	 * are logged and not rethrown.
	 */
	private void showProgressDialog(int ui_style) {
		try {
			dismissProgress();
			mProgress = new Dialog(this, ui_style);
			mProgress
					.addContentView(
							View.inflate(this,
									getLayoutId("anzhi_progress_loading"), null),
							(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
			mProgress.show();
		} catch (Exception e) {
			Logger.e("BaseActivity", e); 
		}
	}

	/** 原始的全屏等待框 */
	public void showProgressDialogFullScreen() {
		int id = getThemeId("Transparent");
		showProgressDialog(id);
	}

	/** 非全屏等待框  */
	public void showProgressDialogNoFullScreen() {
		int id = getThemeId("Transparent_no_fullscreen");
		showProgressDialog(id);
	}

	/** 关闭等待框  */
	public void dismissProgress() {
		try {
			// The null check covers calls made before any dialog has been shown.
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			Logger.e("BaseActivity", e);
		}
	}

	public abstract void onHandlerMessage(Message msg);

	public void sendMessage(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	public void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public void sendMessage(int what, int arg1, int arg2) {
		handler.obtainMessage(what, arg1, arg2).sendToTarget();
	}


	/**
	 * 退出时关闭所有的Activity
	 */
	public void finishAll() {
		// Loops over a snapshot, so removals from activityStack during the loop cannot shift the
		// indexes.
		List activitys = new ArrayList(activityStack);
		for (int i = 0; i < activitys.size(); i++) {
			Activity activity = (Activity) activitys.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		// The tag is that of the activity finishAll was called on, so the callback learns which
		// screen closed the SDK.
		backCall(getActivityTag());
		// Cleared after the finish calls; each later onDestroy remove then finds nothing.
		activityStack.clear();
		
	    AnzhiUserCenter.getInstance().refreshMessagePoint(this);
	}
	
	/**
	 * 登出时关闭所有的Activity
	 */
	public static void logoutfinishAll() {
		// Unlike finishAll, this sends no back callback and no message-point refresh, and it walks
		// the live list.
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = (Activity) activityStack.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this removal, the static list would keep finished activities.
		activityStack.remove(this);
	}

	protected int getStringId(String name) {
		return getResourceId("string", name);
	}

	protected String getString(String name) {
		return getResources().getString(getStringId(name));
	}

	protected String getString(String name, Object... args) {
		return getResources().getString(getStringId(name), args);
	}

	protected int getDimenId(String name) {
		return getResourceId("dimen", name);
	}

	protected int getColorId(String name) {
		return getResourceId("color", name);
	}

	protected int getDrawableId(String name) {
		return getResourceId("drawable", name);
	}

	protected int getThemeId(String name) {
		return getResourceId("style", name);
	}

	protected int getLayoutId(String name) {
		return getResourceId("layout", name);
	}

	/**
	 * Looks up the same "style" type as getThemeId.
	 */
	protected int getStyle(String name) {
		return getResourceId("style", name);
	}

	protected View findViewByName(View root, String name) {
		return root.findViewById(getResourceId("id", name));
	}

	protected int getResourceId(String type, String attr) {
		// Every name-based helper above ends here; getIdentifier returns 0 when no resource of
		// that type and name exists in this package.
		return getResources().getIdentifier(attr, type, getPackageName());
	}

	public int getBackGroundColor() {
		return Color.WHITE;
	}

	/**
	 * 异步任务
	 * @param  activity
	 */
	@SuppressLint("NewApi")
	public void doAsync(BaseActivity activity) {
		// The task is given both this activity and the passed one.
		new AsyncDoTask(this, activity).execute(new Void[0]);
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void onPostExecute(int position, String value, Object json) {

	}

	BaseProtocol protocol;

	protected BaseProtocol getProtocol() {
		return protocol;
	}

	protected void setProtocol(BaseProtocol p) {
		protocol = p;
	}

	protected void changeButtonStatus(Button button, CharSequence s, int count) {
		// Enables the button once the text length reaches count; with count 1, "" leaves it
		// disabled and "a" enables it.
		if (s.length() >= count) {
			button.setEnabled(true);
			Logger.d("BaseActivity", "按钮可用");
		} else {
			button.setEnabled(false);
		}

	}

	/**
	 * Empty by default; subclasses such as BindEmailActivity override it to tie a field to a
	 * button.
	 */
	protected void changeButtonStatusByInput(int id, CharSequence s) {

	}
	
}
