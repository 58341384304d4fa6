/*
 * Shows a draggable floating icon in the activity's window and a popup menu beside it. attach
 * stores the context, builds window layout params from the saved position, adds the icon view,
 * builds the menu and starts a timer. Touch events then drag the icon, snap it to the nearer side
 * on release, save the position on a background task and open or collapse the menu on a tap. Timer
 * tasks, background tasks and remind listeners post their UI changes to the shared handler, which
 * also runs menu actions. One instance is kept in a static field until destroy clears it.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.inter.RemindListener;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.TaskExecutor;

import java.util.Timer;

public class FloatIconMgr implements View.OnTouchListener, RemindListener {
	public static FloatIconMgr instance = null;
	public PopupWindow popupWindow;
	private WindowManager windowManager;
	int floatWidth;
	RelativeLayout floatLayout;
	private RelativeLayout logoLayout;
	/**
	 * One flag per menu slot; the single badge shows while any flag is set.
	 */
	private boolean[] redFlags = new boolean[6];
	private Timer timer;
	public FlowBarView menu;
	private ScaleAnimation scaleAnim;
	private View menuView;
	private TextView badgeText;
	WindowManager.LayoutParams layoutParams;
	private LinearLayout popupLayout;
	// 判断悬浮窗口是否移动当前位置
	int downX = 0;
	/**
	 * Together with downX, the icon position captured at ACTION_DOWN; moves and the release
	 * measure their distance from it.
	 */
	int downY = 0;

	private int defaultDrawableId;
	SdkConfigStore positionStore;
	Context context;
	private String packageName;
	AnimationDrawable fishAnim;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP; FishAnimTask checks it three seconds after a
	 * press, so the fish starts only if the press is still held and the menu is closed.
	 */
	boolean idle = true;
	/**
	 * Becomes true once a move passes the threshold and stays true until the next ACTION_DOWN; a
	 * dragged gesture never opens the menu.
	 */
	private boolean dragged = false;
	private int edgeThreshold;
	private AnzhiUserCenter userCenter;
	/**
	 * Created with the instance, so it binds to the looper of the thread that first calls
	 * getInstance.
	 */
	Handler handler = new FloatIconHandler(this);

	/**
	 * Must run before initLayoutParams, which reads positionStore and uses context through dpToPx.
	 */
	public void init(Context context) {
		this.context = context;
		userCenter = AnzhiUserCenter.getInstance();
		packageName = context.getPackageName();
		positionStore = SdkConfigStore.getInstance(context);
	}

	/**
	 * Created lazily on first call; destroy resets the field so the next call builds a new
	 * manager.
	 */
	public static FloatIconMgr getInstance() {
		if (instance == null) {
			instance = new FloatIconMgr();
		}
		return instance;
	}

	/**
	 * The order matters: the layout params need the store and window manager, addFloatView needs
	 * the params, and initMenu, reached from addFloatView, reads layoutParams.x.
	 */
	public void attach(Activity activity) {
		init(activity);
		initLayoutParams(activity);
		addFloatView(activity);
		startTimer();
	}

	public void destroy() {
		try {
			if (windowManager != null && floatLayout != null) {
				// removeView throws if the view is not attached; the catch logs that instead of
				// failing.
				windowManager.removeView(floatLayout);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				instance = null;
			}
		} catch (Exception e) {
			Logger.d("FloaticonMgr", "" + e);
		}
	}

	private void addFloatView(Activity activity) {
		floatLayout = (RelativeLayout) activity
				.getLayoutInflater().inflate(
						getLayoutId("anzhi_float_layout"), null);
		floatLayout
				.setBackgroundResource(getDrawableId("anzhi_float_bg_no"));
		logoLayout = (RelativeLayout) findViewByName(floatLayout,
				"anzhi_logo");
		windowManager.addView(floatLayout, layoutParams);
		badgeText = (TextView) findViewByName(floatLayout,
				"txt0");
		floatLayout.setOnTouchListener(this);
		if (popupWindow == null) {
			initMenu();
		}
		userCenter.setOnreferdate(this);
		// The width is read later through a posted task, because a view just added has not been
		// measured yet and reports 0.
		floatLayout.post(new MeasureWidthTask(this));
		AnzhiUserCenter.getInstance().setOnreferdate(new RemindForwarder(this));
	}

	private void initLayoutParams(Activity activity) {
		layoutParams = new WindowManager.LayoutParams();
		windowManager = activity.getWindowManager();
		layoutParams.type = 99;
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the activity.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Falls back to the left edge and 25 dp from the top when no position was saved;
		// SavePositionTask writes these keys after each release.
		layoutParams.x = positionStore.getInt("Laod_x", 0);
		layoutParams.y = positionStore.getInt("Laod_y", dpToPx(25));
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Each call replaces any running timer, so FloatPassingTask fires once, three seconds after
	 * the latest call, and then stops the timer itself.
	 */
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new FloatPassingTask(this), 3000L, 3000L);
	}

	final void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@SuppressLint("NewApi")
	public void initMenu() {
		menuView = View.inflate(context, getLayoutId("anzhi_float_menu"), null);
		popupLayout = (LinearLayout) findViewByName(menuView,
				"ll_popup_window");
		menu = new FlowBarView(context, this, popupLayout);
		// The popup background follows the icon's side: x below 30 selects the right variant,
		// otherwise the left one.
		if (layoutParams.x < 30) {
			popupLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_right"));
		} else {
			popupLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_left"));
		}
		menu.loadItems();
		// Both sizes are WRAP_CONTENT. The popup is not focusable, so the activity keeps key
		// input.
		popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
	}

	public void hideFloat() {
		if (floatLayout != null) {
			floatLayout.setBackgroundResource(getDrawableId("anzhi_float_bg_no"));
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			floatLayout.setBackgroundResource(getDrawableId("anzhi_float_bg_no"));
		}
		if (floatLayout != null) {
			floatLayout.setVisibility(View.GONE);
		}
	}

	public void showFloat() {
		if (floatLayout != null) {
			floatLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateMenuBackground() {
		if (layoutParams.x < 30) {
			popupLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_right"));
		} else {
			popupLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_left"));
		}
	}

	/**
	 * Makes the shared badge visible if any slot's flag is set. It never hides the badge.
	 */
	public void refreshRedDots() {
		for (int i = 0; i < redFlags.length; i++) {
			if (redFlags[i]) {
				badgeText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void clearRedDot(int index) {
		redFlags[index] = false;
		badgeText.setVisibility(View.INVISIBLE);
	}

	public void showRedDot(int index) {
		redFlags[index] = true;
		badgeText.setVisibility(View.VISIBLE);
	}

	public void postMessage(int what, int arg0) {
		// obtainMessage(int, Object) boxes arg0 into msg.obj as an Integer, which the handler
		// unboxes.
		handler.obtainMessage(what, arg0).sendToTarget();
	}

	public void postEmptyMessage(int what) {
		handler.obtainMessage(what).sendToTarget();
	}

	/**
	 * Rounds half away from zero: 25 dp at density 1.5 gives 37.5 + 0.5 = 38 px, and -25 dp gives
	 * -38.
	 */
	public int dpToPx(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density
				+ (dp >= 0 ? 0.5f : -0.5f));
	}

	protected int getLayoutId(String layoutName) {
		return getResourceId("layout", layoutName);
	}

	protected View findViewByName(View view, String name) {
		return view.findViewById(getResourceId("id", name));
	}

	/**
	 * getIdentifier returns 0 for an unknown name. If the package's resources cannot be loaded,
	 * defaultDrawableId is returned instead.
	 */
	protected int getDrawableId(String name) {
		PackageManager pm = context.getPackageManager();
		int imageid;
		try {
			imageid = pm.getResourcesForApplication(packageName)
					.getIdentifier(name, "drawable", packageName);
		} catch (Exception e) {
			Logger.d("FloaticonMgr", e + packageName);
			imageid = defaultDrawableId;
		}
		return imageid;
	}

	protected int getResourceId(String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public void slideToEdge() {
		// The collapse pivot sits on the icon's side: the menu's left edge for an icon left of
		// centre, its right edge otherwise, and the width shrinks to 0 over 200 ms.
		if (layoutParams.x < (getScreenWidth() / 2)) {
			scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}
		Logger.log("FloaticonMgr", "true");
		resetBackground();
		Log.e("xugh", "--------------!");
		scaleAnim.setDuration(200);
		menu.startAnimation(scaleAnim);
		scaleAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				resetBackground();
				popupWindow.dismiss();
			}
		});
		// Restarting the timer lets message 177 reapply the edge look three seconds after the menu
		// closes.
		startTimer();
	}

	public void dismissMenu(int delay) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			resetBackground();
			startTimer();
		}
	}

	public void showMenu() {
		if (floatLayout != null) {
			resetBackground();
		}
		// edgeThreshold decides the side: at or left of it the menu opens rightward, offset
		// floatWidth from the left; otherwise it opens from the right, offset floatWidth from that
		// side.
		if (layoutParams.x <= edgeThreshold) {
			// 菜单显示在右侧，向右展开
			updateMenuBackground();
			floatLayout.setBackgroundResource(getResourceId("drawable", "anzhi_float_up_l_bg"));
			scaleAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f,
					1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			Logger.log("FloaticonMgr", "false");
			scaleAnim.setDuration(300);
			menu.startAnimation(scaleAnim);
			popupWindow.showAtLocation(floatLayout, Gravity.LEFT|Gravity.CENTER_VERTICAL,
					floatWidth, 0);
		} else {
			// 菜单显示在左侧，向左展开
			updateMenuBackground();
			floatLayout.setBackgroundResource(getResourceId("drawable", "anzhi_float_up_r_bg"));
			scaleAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f,
					1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.ABSOLUTE, 0.5f);
			Logger.log("FloaticonMgr", "false");
			scaleAnim.setDuration(300);
			menu.startAnimation(scaleAnim);
			popupWindow.showAtLocation(floatLayout, Gravity.RIGHT|Gravity.CENTER_VERTICAL,
					floatWidth, 0);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// 拖动公式
		final int touchThreshold = floatLayout.getWidth() * floatLayout.getWidth();
		Rect localRect = new Rect();
		floatLayout.getRootView().getWindowVisibleDisplayFrame(localRect);
		final int statusBarHeight = localRect.top;
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			dragged = false;
			downX = layoutParams.x;
			downY = layoutParams.y;
			idle = true;
			if (!popupWindow.isShowing()) {
				resetBackground();
			}
			scheduleFishAnim();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (!popupWindow.isShowing()) {
				final int newX = (int) motionEvent.getRawX()
						- floatLayout.getMeasuredWidth() / 2;
				final int newY = (int) motionEvent.getRawY()
						- floatLayout.getMeasuredHeight() / 2 - statusBarHeight;
				// Distances are compared squared against touchThreshold, the icon width squared;
				// e.g. width 60 gives 3600, and a move of 50 px right and 40 px down gives 2500 +
				// 1600 = 4100, which starts a drag.
				final int moveDistance = (newX - downX) * (newX - downX)
						+ (newY - downY) * (newY - downY);
				if (!dragged && moveDistance > touchThreshold) {
					dragged = true;
				}
				if (dragged) {
					layoutParams.x = newX;
					layoutParams.y = newY;
					updatePosition(false);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Release restarts the timer, stops the fish and clears idle so a pending FishAnimTask
			// does nothing.
			startTimer();
			stopFishAnim();
			idle = false;
			floatLayout.setBackgroundResource(getResourceId("drawable", "anzhi_float_bg_no"));
			// Snaps to the nearer side: on a 1080 px screen, x 540 or less becomes 0 and x 541
			// becomes 1080.
			layoutParams.x = layoutParams.x <= (getScreenWidth() / 2) ? 0
					: getScreenWidth();
			// Only the release persists the position, in a background task, so a drag does not
			// write on every move.
			updatePosition(true);
			int dx;
			if (layoutParams.x < (getScreenWidth() / 2)) {
				dx = (int) motionEvent.getRawX()
						- floatLayout.getWidth() / 2 - this.downX;
			} else {
				dx = (int) motionEvent.getRawX()
						+ floatLayout.getWidth() / 2 - this.downX;
			}
			final int dy = (int) motionEvent.getRawY()
					- floatLayout.getMeasuredHeight() / 2 - statusBarHeight
					- this.downY;
			final int distanceSq = dx * dx + dy * dy;
			// When isGetlayoutCfg() is false the release only shows a toast and the menu never
			// opens.
			if (AnzhiUserCenter.getInstance().isGetlayoutCfg()) {

				// A tap is a release within the threshold of the press with no drag; it collapses
				// an open menu or opens a closed one.
				if (distanceSq < touchThreshold && !dragged) {
					int[] coords = new int[2];
					floatLayout.getLocationInWindow(coords);
					final int absX = coords[0];
					final int absY = coords[1];
					if (popupWindow.isShowing()) {
						slideToEdge();
					} else {
						stopFishAnim();
						showMenu();
					}
				} else {
					// After a drag, an open menu keeps the side-specific raised background, while
					// a closed one returns to normal.
					if (popupWindow.isShowing()) {
						if (layoutParams.x <= edgeThreshold) {
							floatLayout.setBackgroundResource(getResourceId("drawable",
									"anzhi_float_up_l_bg"));
						} else {
							floatLayout.setBackgroundResource(getResourceId("drawable",
									"anzhi_float_up_r_bg"));
						}
					} else {
						resetBackground();
					}
				}
			} else {
				Toast.makeText(context, "未连接服务器，请重启应用", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	private void stopFishAnim() {
		if (fishAnim != null) {
			fishAnim.stop();
		}
	}

	private void scheduleFishAnim() {
		TaskExecutor.getInstance().execute(new FishAnimTask(this));
	}

	private void updatePosition(boolean persist) {
		windowManager.updateViewLayout(floatLayout, layoutParams);
		if (persist) {
			TaskExecutor.getInstance().execute(new SavePositionTask(this));
		}
	}

	/**
	 * Returns 0 before initLayoutParams has set the window manager.
	 */
	public int getScreenWidth() {
		if (windowManager != null) {
			return windowManager.getDefaultDisplay().getWidth();
		}
		return 0;
	}

	@Override
	public void onRemind(RemindMrg remindMrg, int msg) {
		// Posts the remind with msg as the message code, so its effect runs on the handler's
		// thread.
		handler.obtainMessage(msg, remindMrg).sendToTarget();

	}

	public void hideToRight() {
		if (logoLayout != null) {
			logoLayout.setBackgroundResource(getDrawableId("anzhi_hide_right_bg"));
		}
	}

	public void hideToLeft() {
		if (logoLayout != null) {
			logoLayout.setBackgroundResource(getDrawableId("anzhi_hide_left_bg"));
		}
	}

	public void resetBackground() {
		if (logoLayout != null && floatLayout != null) {
			floatLayout.setBackgroundResource(getDrawableId("anzhi_float_bg_no"));
			logoLayout.setBackgroundResource(getDrawableId("anzhi_back_float_norma"));
		}
	}
}
