/*
 * Lists the current game's gift bags and lets the player open a bag's detail or claim it. onCreate
 * starts loadGifts on cachedThreadPool, and loadGifts posts the parsed list as message 1.
 * onHandlerMessage copies that list into the static giftBags, which GiftListAdapter and
 * GiftBagDetailActivity both read by position. Claim buttons route back to onClick, which starts
 * ObtainGiftTask, and row taps start GiftDetailTask. The handler relies on giftView and
 * giftAdapter having been set in createView.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.net.HttpClient2;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏礼包：列出本游戏的礼包，点击查看详情，按钮领取
 */
public class GameGiftActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** The list shown, read by GiftBagDetailActivity by position. */
	static List giftBags = new ArrayList();
	/** "有新礼包" marker, shown while the list holds a gift this user has not claimed. */
	View giftView;
	/**
	 * Built in createView over giftBags, and notified after every reload and after a failed claim
	 * so the rows follow the shared list.
	 */
	BaseAdapter giftAdapter;
	/** Retries left for a claim the server asked to wait. */
	int remainingCount;
	private ListView giftList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the listener that GiftBagDetailActivity later reaches through getNbrCallback
		// to hide the marker on this screen.
		mCenter.setNbrCallback(new HideGiftViewListener(this));
		// The dialog is dismissed only by message 1, which loadGifts sends even after a failure.
		showProgressDialogNoFullScreen();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				loadGifts();
			}
		});
	}

	@Override
	public View createView() {
		View view = View.inflate(this, getLayoutId("anzhi_game_gift"), null);
		giftView = findViewByName(view, "gift_new");
		giftList = (ListView) findViewByName(view, "gift_list");
		giftAdapter = new GiftListAdapter(this);
		giftList.setAdapter(giftAdapter);
		giftList.setOnItemClickListener(this);
		return view;
	}

	/**
	 * 取礼包列表（后台线程），结果交给 onHandlerMessage
	 */
	void loadGifts() {
		// Starts empty so that any failure below still yields a list, and the screen then shows no
		// gifts instead of staying on the progress dialog.
		List bags = new ArrayList();
		try {
			JSONObject json = new JSONObject();
			json.put("KEY", "G_GIFT_LIST");
			json.put("SID", mCenter.getSessionToken());
			json.put("UID", mCenter.getUserInfo().getUid());
			json.put("PKG", getPackageName());
			json.put("VR", 1);
			// The reply must parse as an object with a GIFT_LIST array; if it does not, the
			// exception skips the loop.
			String text = HttpClient2.getInstance(this).postWithKey(json.toString(), UrlConfig.getDeviceKey());
			JSONArray list = new JSONObject(text).getJSONArray("GIFT_LIST");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				GameGiftBag bag = new GameGiftBag();
				// optString gives an empty string for a missing field, so every bag gets non-null
				// text.
				bag.setGiftId(o.optString("GIFT_ID"));
				bag.setGiftName(o.optString("NAME"));
				bag.setContent(o.optString("CONTENT"));
				bag.setActivityName(o.optString("ACTIVITY"));
				bag.setGiftState(o.optString("STATE"));
				bag.setGiftKey(o.optString("GIFT_KEY"));
				bag.setObtainTime(o.optString("OBTAIN_TIME"));
				bags.add(bag);
			}
		} catch (Exception e) {
			// Errors are only logged. Bags parsed before the failure are kept in bags and are
			// still sent.
			Logger.e("GameGiftActivity", e);
		}
		sendMessage(1, bags);
	}

	@Override
	public void onHandlerMessage(Message msg) {
		if (msg.what == 1) {
			dismissProgress();
			// The shared list is refilled in place rather than replaced, because the adapter and
			// the detail screen read this same static object.
			giftBags.clear();
			giftBags.addAll((List) msg.obj);
			// The marker is hidden first and shown again if any bag has an empty gift key. For
			// example, bags with keys "", "X" show the marker, while "X", "Y" leave it hidden.
			giftView.setVisibility(View.GONE);
			for (int i = 0; i < giftBags.size(); i++) {
				if (TextUtils.isEmpty(((GameGiftBag) giftBags.get(i)).getGiftKey())) {
					giftView.setVisibility(View.VISIBLE);
				}
			}
			giftAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The claim buttons carry their gift bag as tag.
		if (v.getTag() instanceof GameGiftBag) {
			GameGiftBag bag = (GameGiftBag) v.getTag();
			// While the claim runs, the button stays unclickable, so one press cannot start a
			// second claim.
			v.setClickable(false);
			new ObtainGiftTask(this, bag, (Button) v).execute(new String[] { "0", bag.getGiftId() });
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GiftDetailTask task = new GiftDetailTask(this);
		// position indexes giftBags, the same list the adapter draws its rows from.
		task.setGiftBag((GameGiftBag) giftBags.get(position));
		task.setPosition(position);
		task.execute(new Void[0]);
	}

	/**
	 * 领取失败：提示此礼包相关的活动
	 */
	void openGiftActivity(String activityName) {
		// An empty name only redraws the rows; otherwise the redraw waits for the dialog's OK. The
		// redraw re-binds the claim buttons.
		if (TextUtils.isEmpty(activityName)) {
			giftAdapter.notifyDataSetChanged();
		} else {
			new AlertDialog.Builder(this).setMessage(activityName)
					.setPositiveButton(android.R.string.ok, new NotifyGiftAdapterClickListener(this)).show();
		}
	}

	/**
	 * 领取成功的提示窗
	 */
	PopupWindow createPopupWindow() {
		// Shown centred over the list at once, and returned so that the caller can dismiss it.
		PopupWindow popup = new PopupWindow(View.inflate(this, getLayoutId("anzhi_gift_popup"), null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAtLocation(giftList, Gravity.CENTER, 0, 0);
		return popup;
	}

	@Override
	public String getActionTitle() {
		return "游戏礼包";
	}

	@Override
	protected String getActivityTag() {
		return null;
	}
}
