/*
 * Adapter that renders the message screen's list straight from the activity's displayedMessages,
 * so count and items follow that list. Child views are looked up by resource name on every call.
 * Each row's icons depend on the message's pin, read and delete flags and on the activity's
 * deleteMode.
 */
package com.priravan.usercenter.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.MessageInfo;

/**
 * 留言list 数据适配器
 */
public class MessageListAdapter extends BaseAdapter {

    final MessageActivitty activity;

    public MessageListAdapter(MessageActivitty messageActivity) {
        this.activity = messageActivity;
    }

    @Override
    public int getCount() {
        return activity.displayedMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.displayedMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when earlier rows are removed.
        return position;
    }

    /**
     * Holds the row being bound only during a getView call; it is cleared before returning.
     */
    private MessageInfo currentItem;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every child view is reset below, so no state from its
        // previous message remains.
        if (convertView == null) {
            convertView = View.inflate(activity,
                    activity.getLayoutId("anzhi_message_list_item"), null);
        }

        currentItem = (MessageInfo) activity.displayedMessages.get(position);

        ImageView messageTipImageView = (ImageView) activity.findViewByName(
                convertView, "message_tip");

        ImageView messageArrayImageView = (ImageView) activity.findViewByName(
                convertView, "message_array");

        TextView messageTitleTextView = (TextView) activity.findViewByName(
                convertView, "message_title");

        ImageView messageTabImageView = (ImageView) activity.findViewByName(
                convertView, "message_tab");

        TextView messageContentTextView = (TextView) activity.findViewByName(
                convertView, "message_content");

        TextView messageTimeTextView = (TextView) activity.findViewByName(
                convertView, "message_time");

        // Istop 1 shows the tab icon; any other value hides it.
        if (this.currentItem.getIstop() == 1) {
            messageTabImageView.setVisibility(View.VISIBLE);
        } else {
            messageTabImageView.setVisibility(View.GONE);
        }

        // Is_read 0 gets the new-message tip image; any other value gets the already-read one.
        if (this.currentItem.getIs_read() == 0) {
            messageTipImageView.setImageResource(activity
                    .getResourceId("drawable", "anzhi_new_msg_tip"));
        } else {
            messageTipImageView.setImageResource(activity
                    .getResourceId("drawable", "anzhi_new_msg_tiped"));
        }
        messageTitleTextView.setText(this.currentItem.getTitle());
        messageContentTextView.setText(this.currentItem.getSummary());
        messageTimeTextView.setText(this.currentItem.getBegin_time());

        // Checkboxes appear only in delete mode and only for messages with Istop 0. Pinned rows,
        // and every row outside delete mode, show the right arrow.
        if (activity.deleteMode && this.currentItem.getIstop() == 0) {
            // Is_del true shows the pressed checkbox, which marks the row for the confirm
            // listener's bulk delete.
            if (this.currentItem.getIs_del()) {
                messageArrayImageView.setImageResource(activity
                        .getDrawableId("anzhi_chk_unchecked_pressed"));
            } else {
                messageArrayImageView.setImageResource(activity
                        .getDrawableId("anzhi_chk_unchecked_normal"));
            }
        } else {
            messageArrayImageView.setImageResource(activity
                    .getDrawableId("anzhi_arrow_right"));
        }

        this.currentItem = null;

        return convertView;
    }

}
