/*
 * Confirm button of the bulk-delete dialog on the message screen. It leaves delete mode and splits
 * displayedMessages into kept and marked messages. The marked ones are removed through messageDao,
 * then the list is refreshed or the empty view is shown.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

class MessageDeleteConfirmListener implements View.OnClickListener {

	final MessageActivitty activity;

	private final Dialog dialog;

	MessageDeleteConfirmListener(MessageActivitty messageActivity, Dialog deleteConfirmDialog) {
		this.activity = messageActivity;
		this.dialog = deleteConfirmDialog;
	}

	@Override
	public void onClick(View v) {

		activity.deleteMode = false;

		// allMessages serves as scratch space for the kept messages and is emptied again once they
		// are copied back.
		activity.allMessages.clear();
		activity.deleteLayout.setVisibility(View.GONE);

		List<MessageInfo> deleteCache = new ArrayList<MessageInfo>();
		for (int i = 0; i < activity.displayedMessages.size(); i++) {
			// getIs_del marks messages the user ticked; for example, 25 shown with 6 ticked leaves
			// 19 kept and passes 6 to removeMessages.
			if (!((MessageInfo) activity.displayedMessages.get(i)).getIs_del()) {
				activity.allMessages.add(activity.displayedMessages.get(i));
			} else {
				deleteCache.add((MessageInfo) activity.displayedMessages.get(i));
			}
		}
		activity.messageDao.removeMessages(deleteCache);
		activity.displayedMessages.clear();
		activity.displayedMessages.addAll(activity.allMessages);
		activity.allMessages.clear();
		// 小于20条无数据 多请求一次
		if (activity.displayedMessages.size() < 20) {
			// With 19 left, which is fewer than 20, the next page is requested to refill the list.
			activity.loadNextPage();
		}
		activity.bt_clear.setImageResource(activity.getDrawableId("anzhi_clear_msg"));
		if (activity.displayedMessages.size() > 0) {
			activity.refreshList();
		} else {
			activity.noMessageLayout.setVisibility(View.VISIBLE);
		}
		dialog.dismiss();
	}
}
