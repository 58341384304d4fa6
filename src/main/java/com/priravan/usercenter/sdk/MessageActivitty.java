/*
 * Shows the current user's stored messages for this app as a paged list with a delete mode.
 * onCreate loads every message from MessageStore and orders them with filterMessages into a
 * pending queue. loadNextPage moves up to 20 at a time into displayedMessages, which the adapter
 * shows, and reaching the bottom of the list pulls the next page. The clear button toggles delete
 * mode, where taps mark unpinned messages through their is_del flag and selectedCount tracks those
 * marks for updateSelectionState. Outside delete mode a tap marks the message read in memory and
 * in the store, then opens its detail.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.config.MessageStore;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageActivitty extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView messageList;
	/**
	 * When true, taps on unpinned items toggle their delete mark instead of opening them; only the
	 * bt_clear branch of onClick flips it.
	 */
	boolean deleteMode;
	RelativeLayout noMessageLayout;
	/**
	 * Ordered messages not yet shown; loadNextPage drains it from the front, and once it is empty
	 * no further page loads.
	 */
	private List pendingMessages;
	private MessageListAdapter messageAdapter;
	private ImageView selectAllButton;
	/** listView 滑动到的最后位置 */
	private int scrollEnd;
	private TextView noMessageText;
	/**
	 * Every message read from the store, in store order, before filterMessages reorders them.
	 */
	List allMessages;
	private Button deleteButton;
	/**
	 * Items the list currently shows, in display order; positions from the click callbacks are
	 * used directly as indexes into it.
	 */
	List displayedMessages;
	LinearLayout deleteLayout;
	/**
	 * Whether every unpinned displayed message is marked; updateSelectionState recomputes it from
	 * a count.
	 */
	private boolean allSelected = false;
	/**
	 * Number of marked unpinned displayed messages; onItemClick adjusts it by one per tap and
	 * countSelected rebuilds it from scratch.
	 */
	private int selectedCount = 0;

	MessageStore messageDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		messageDao = MessageStore.getInstance(this);
		displayedMessages = new ArrayList();
		allMessages = messageDao.getMessages(mUserInfo.getUid(),
				mCpInfo.getAppKey());
		pendingMessages = filterMessages(allMessages);
		// noMessageLayout and messageList are assigned only in createView, so these lines rely on
		// super.onCreate having already built the content view.
		if (pendingMessages.size() <= 0) {
			noMessageLayout.setVisibility(View.VISIBLE);
		}

		// The first page is filled before the adapter exists; refreshList skips the notify while
		// messageAdapter is still null.
		loadNextPage();

		messageAdapter = new MessageListAdapter(this);

		messageList.setAdapter(messageAdapter);
		messageList.setOnItemLongClickListener(this);
		messageList.setOnScrollListener(this);
	}

	/**
	 * Orders messages with four passes over the same list: unread pinned, read pinned, unread
	 * unpinned, then read unpinned, keeping store order within each group. A message whose is_read
	 * or istop is anything other than 0 or 1 matches no pass and is dropped. Example: [A read
	 * unpinned, B unread pinned, C unread unpinned] becomes [B, C, A].
	 */
	private List filterMessages(List messages) {

		ArrayList result = new ArrayList();
		Iterator it = messages.iterator();

		while (it.hasNext()) {

			MessageInfo msg = (MessageInfo) it.next();
			if (msg.getIs_read() == 0 && msg.getIstop() == 1) {
				result.add(msg);
			}
		}

		it = messages.iterator();
		while (it.hasNext()) {

			MessageInfo msg = (MessageInfo) it.next();

			if (msg.getIs_read() == 1 && msg.getIstop() == 1) {
				result.add(msg);
			}
		}

		it = messages.iterator();
		while (it.hasNext()) {

			MessageInfo msg = (MessageInfo) it.next();

			if (msg.getIs_read() == 0 && msg.getIstop() == 0) {
				result.add(msg);
			}
		}
		it = messages.iterator();
		while (it.hasNext()) {

			MessageInfo msg = (MessageInfo) it.next();

			if (msg.getIs_read() == 1 && msg.getIstop() == 0) {
				result.add(msg);
			}
		}
		return result;
	}

	/**
	 * Inflates the list layout, looks up its views by name and makes bt_clear visible, since
	 * onClick uses it as the delete-mode toggle.
	 */
	public View createView() {
		View contentView = getLayoutInflater().inflate(
				getLayoutId("anzhi_message_list"), null);
		noMessageLayout = (RelativeLayout) findViewByName(contentView,
				"message_no");
		messageList = (ListView) findViewByName(contentView, "message_list");
		noMessageText = (TextView) findViewByName(contentView, "tv_no_message");
		bt_clear.setVisibility(View.VISIBLE);

		deleteButton = (Button) findViewByName(contentView, "msg_del_action");
		// Delete stays unclickable until updateSelectionState sees at least one marked message.
		deleteButton.setClickable(false);
		deleteLayout = (LinearLayout) findViewByName(contentView, "msg_del_ll");
		selectAllButton = (ImageView) findViewByName(contentView, "msg_sel");

		selectAllButton.setOnClickListener(this);
		messageList.setOnItemClickListener(this);
		deleteButton.setOnClickListener(this);

		return contentView;
	}

	/**
	 * Moves the next page from the front of pendingMessages onto the end of displayedMessages.
	 * With more than 20 pending, exactly 20 move one at a time from index 0; with 20 or fewer, all
	 * move at once. So 45 pending load as pages of 20, 20 and 5, and nothing happens when none are
	 * pending.
	 */
	final void loadNextPage() {

		if (pendingMessages.size() > 0) {
			int pageSize = 20;
			if (pendingMessages.size() - pageSize > 0) {
				for (int i = 0; i < pageSize; i++) {
					displayedMessages
							.add(pendingMessages.get(0));
					pendingMessages.remove(0);
				}
			} else {
				displayedMessages.addAll(pendingMessages);
				pendingMessages.clear();
			}
			refreshList();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Delete opens the confirmation. The clear button toggles delete mode and swaps its icon,
		// then recounts so the select-all and delete states match any marks left from before.
		if (v.getId() == deleteButton.getId()) {
			showDeleteDialog();
		} else if (v.getId() == bt_clear.getId()) {

			if (deleteMode) {
				deleteMode = false;
				bt_clear.setImageResource(getDrawableId("anzhi_clear_msg"));
				deleteLayout.setVisibility(View.GONE);

			} else {
				deleteMode = true;
				bt_clear.setImageResource(getDrawableId("anzhi_messgae_del_bg"));
				deleteLayout.setVisibility(View.VISIBLE);
			}
			countSelected();
			refreshList();

		} else if (v.getId() == selectAllButton.getId()) {
			// Flips allSelected and applies it to every unpinned displayed message, while pinned
			// ones are never marked. When clearing, the count stays 0. When setting, it ends at
			// the number of unpinned items, which makes updateSelectionState set allSelected true
			// again.
			allSelected = !allSelected;
			selectedCount = 0;
			Iterator it = displayedMessages.iterator();
			while (it.hasNext()) {

				MessageInfo msg = (MessageInfo) it.next();
				if (msg.getIstop() == 0) {
					msg.setIs_del(allSelected);
					if (allSelected) {
						selectedCount++;
					} else {
						selectedCount = 0;
					}
				}
			}
			updateSelectionState(selectedCount);
			refreshList();
		}
	}

	/**
	 * Counts only messages that are both marked and unpinned, then refreshes the select-all and
	 * delete button state.
	 */
	private void countSelected() {

		selectedCount = 0;

		for (int i = 0; i < displayedMessages.size(); i++) {

			if (((MessageInfo) displayedMessages.get(i)).getIs_del()
					&& ((MessageInfo) displayedMessages.get(i)).getIstop() == 0) {
				selectedCount++;
			}
		}
		updateSelectionState(selectedCount);
	}

	/**
	 * Builds a non-cancelable confirmation dialog that fills its parent. The yes button is handled
	 * by MessageDeleteConfirmListener and the no button by DialogDismissListener, and both receive
	 * the dialog.
	 */
	private void showDeleteDialog() {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				getLayoutId("anzhi_dialog_del_message"), null);

		Dialog myDialog = new Dialog(this, getStyle("mydialog"));
		myDialog.setCancelable(false);
		myDialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		myDialog.show();

		// The window attributes are changed after show(), stretching the dialog to the full
		// display width.
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = myDialog.getWindow().getAttributes();
		p.width = display.getWidth();
		myDialog.getWindow().setAttributes(p);

		Button delYes = (Button) findViewByName(layout, "anzhi_del");
		Button delNo = (Button) findViewByName(layout, "anzhi_no_del");
		delYes.setOnClickListener(new MessageDeleteConfirmListener(this,
				myDialog));
		delNo.setOnClickListener(new DialogDismissListener(this, myDialog));

	}

	@Override
	public String getActionTitle() {

		return "我的消息";
	}

	@Override
	public void onHandlerMessage(Message msg) {
	}

	/**
	 * The null check covers calls made before onCreate creates the adapter, such as the first
	 * loadNextPage.
	 */
	final void refreshList() {
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String getActivityTag() {

		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In delete mode, a tap on an unpinned message toggles its mark and moves selectedCount by
		// one. A pinned message, or any tap outside delete mode, sets is_read to 1 in memory and
		// through messageDao.markRead, then opens the detail.
		if (deleteMode && ((MessageInfo) displayedMessages.get(position))
				.getIstop() == 0) {
			if (((MessageInfo) displayedMessages.get(position)).getIs_del()) {
				((MessageInfo) displayedMessages.get(position)).setIs_del(false);
				selectedCount--;

			} else {

				((MessageInfo) displayedMessages.get(position)).setIs_del(true);
				selectedCount++;
			}

			refreshList();
			updateSelectionState(selectedCount);
		} else {
			((MessageInfo) displayedMessages.get(position)).setIs_read(1);

			messageDao.markRead(((MessageInfo) displayedMessages.get(position)));

			openMessageDetail(position);
			refreshList();
		}
	}

	/**
	 * Asks the user center to refresh its message indicator before the base back navigation runs.
	 */
	public void onNaviBack() {
		AnzhiUserCenter.getInstance().refreshMessagePoint(this);
		super.onNaviBack();
	}

	/**
	 * Compares count with the number of unpinned displayed messages. Example: 5 displayed with 2
	 * pinned gives itemCount 3. A count of 3 checks select-all, 0 disables delete, and 1 or 2
	 * leaves select-all unchecked with delete enabled. An empty list gives itemCount 0, so a count
	 * of 0 both checks select-all and disables delete.
	 */
	private void updateSelectionState(int count) {
		int pinnedCount = 0;
		for (int i = 0; i < displayedMessages.size(); i++) {
			if (((MessageInfo) displayedMessages.get(i)).getIstop() == 1) {
				pinnedCount++;
			}
		}
		int itemCount = displayedMessages.size() - pinnedCount;
		if (count == itemCount) {
			allSelected = true;
			selectAllButton.setImageResource(getDrawableId("anzhi_chk_unchecked_pressed"));
		} else {
			allSelected = false;
			selectAllButton.setImageResource(getDrawableId("anzhi_chk_unchecked_normal"));
		}
		if (count == 0) {

			deleteButton
					.setBackgroundResource(getDrawableId("anzhi_del_message_disable"));
			deleteButton.setClickable(false);
		} else {

			deleteButton
					.setBackgroundResource(getDrawableId("anzhi_button_bg_gray"));
			deleteButton.setClickable(true);
		}
	}

	/**
	 * Without a detail URL, opens MessageDetailsActivity with the title, begin time and detail
	 * text, using the summary when the detail is empty. With a URL, opens NoticeDetailActivity to
	 * load that URL under a fixed title.
	 */
	private void openMessageDetail(int position) {

		String url = "";
		if (TextUtils.isEmpty(((MessageInfo) displayedMessages.get(position)).getDetail_url())) {
			Intent intent = new Intent(this, MessageDetailsActivity.class);
			intent.putExtra("msg_title", ((MessageInfo) displayedMessages
					.get(position)).getTitle());
			intent.putExtra("msg_time", ((MessageInfo) displayedMessages
					.get(position)).getBegin_time());
			if (!TextUtils.isEmpty(((MessageInfo) displayedMessages
					.get(position)).getDetail())) {
				intent.putExtra("msg_content", ((MessageInfo) displayedMessages
						.get(position)).getDetail());
			} else {
				intent.putExtra("msg_content", ((MessageInfo) displayedMessages
						.get(position)).getSummary());
			}
			startActivity(intent);
		} else {
			url = ((MessageInfo) displayedMessages.get(position)).getDetail_url();
			Intent intent = new Intent(this, NoticeDetailActivity.class);
			intent.putExtra("content_url", url);
			intent.putExtra("anzhi_title", "消息详情");
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Only unpinned messages get the single-delete dialog. Returning false for pinned ones
		// leaves the long press unconsumed, and MessageDeleteListener receives the tapped
		// position.
		boolean showDialog = false;
		if (((MessageInfo) displayedMessages.get(position)).getIstop() == 0) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(getLayoutId("anzhi_del_message_one"), null);

			Dialog dialog = new Dialog(this, getResourceId("style",
					"CustomDialog"));
			dialog.setCancelable(true);
			dialog.show();
			dialog.setContentView(layout);

			TextView delTv = (TextView) findViewByName(layout, "anzhi_del_zer");
			delTv.setOnClickListener(new MessageDeleteListener(this, position,
					dialog));

			showDialog = true;
		}
		return showDialog;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index just past the last visible row. Example: first 15 and visible 5 give 20, so with a
		// total of 20 and messages pending, the next page loads.
		scrollEnd = firstVisibleItem + visibleItemCount;
		if (pendingMessages.size() > 0 && scrollEnd == totalItemCount) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Also loads when scrolling comes to rest with the last row reached, using the position
		// recorded by onScroll.
		if (scrollEnd == messageList.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadNextPage();
		}
	}
}
