/*
 * Draws each row of the gift list straight from the static GameGiftActivity.giftBags, so the count
 * and items always follow that shared list. Each claim button carries its bag as tag and sends
 * clicks to GameGiftActivity.onClick, which uses the tag to find which bag to claim.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.GameGiftBag;

/**
 * 礼包列表数据适配器：名称、内容、激活码和领取按钮（按钮文字为礼包状态）
 */
class GiftListAdapter extends BaseAdapter {

	final GameGiftActivity activity;

	GiftListAdapter(GameGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return GameGiftActivity.giftBags.size();
	}

	@Override
	public Object getItem(int position) {
		return GameGiftActivity.giftBags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and every view below is reset on each call, so a reused row keeps
		// nothing from its previous bag.
		if (convertView == null) {
			convertView = View.inflate(activity, activity.getLayoutId("anzhi_game_gift_item"), null);
		}
		GameGiftBag bag = (GameGiftBag) getItem(position);
		((TextView) activity.findViewByName(convertView, "gift_name")).setText(bag.getGiftName());
		((TextView) activity.findViewByName(convertView, "gift_content")).setText(bag.getContent());
		TextView key = (TextView) activity.findViewByName(convertView, "gift_key");
		key.setText(bag.getGiftKey());
		// The key line is hidden for unclaimed bags, whose key is empty.
		key.setVisibility(TextUtils.isEmpty(bag.getGiftKey()) ? View.GONE : View.VISIBLE);
		Button obtain = (Button) activity.findViewByName(convertView, "gift_obtain");
		obtain.setText(bag.getGiftState());
		obtain.setTag(bag);
		// Setting a click listener also makes the view clickable, so a redraw re-enables a button
		// that onClick disabled for a claim.
		obtain.setOnClickListener(activity);
		return convertView;
	}
}
