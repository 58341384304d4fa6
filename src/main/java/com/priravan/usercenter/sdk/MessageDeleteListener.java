/*
 * Confirm button of the single-message delete dialog: it removes the message at the fixed list
 * position from MessageStore and from displayedMessages, then refreshes the list and closes the
 * dialog.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

import com.priravan.usercenter.sdk.config.MessageStore;
import com.priravan.usercenter.sdk.item.MessageInfo;

/**
 * 
 * @ClassName: MessageDeleteListener
 * @Description: 消息删除响应点击事件
 */
class MessageDeleteListener implements View.OnClickListener {

	final MessageActivitty activity;

	private final int position;
	private final Dialog dialog;

	MessageDeleteListener(MessageActivitty messageActivity, int position, Dialog deleteCheckDialog) {
		this.activity = messageActivity;
		this.position = position;
		this.dialog = deleteCheckDialog;
	}

	@Override
	public void onClick(View v) {

		// The store removal must read the item before the list removal below, because
		// remove(position) shifts later items down.
		MessageStore.getInstance(activity).removeMessage(
				(MessageInfo) activity.displayedMessages.get(position));

		activity.displayedMessages.remove(position);

		activity.refreshList();
		dialog.dismiss();
	}
}
