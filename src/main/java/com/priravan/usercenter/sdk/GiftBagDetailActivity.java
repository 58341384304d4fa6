/*
 * Shows one gift bag's name, content, today's remaining count and key. The bag is looked up by the
 * intent's position in GameGiftActivity.giftBags, so that list must still hold the same entries as
 * when the row was tapped.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.GameGiftBag;

/**
 * 礼包详情：GameGiftActivity 列表中 position 处的礼包和今日剩余数量
 */
public class GiftBagDetailActivity extends BaseActivity {

	private GameGiftBag giftBag;
	private String residue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent it = getIntent();
		residue = it.getStringExtra("residuenumtoday");
		// A missing position gives 0, so an intent without it shows the first bag; an empty list
		// throws here.
		giftBag = (GameGiftBag) GameGiftActivity.giftBags.get(it.getIntExtra("position", 0));
		super.onCreate(savedInstanceState);
		// Seeing a gift's detail clears the list's "new gift" marker.
		if (it.getIntExtra("IsnewGift", View.GONE) == View.VISIBLE) {
			// Goes through the listener that GameGiftActivity registered in its onCreate, which
			// must still be set on the center.
			mCenter.getNbrCallback().hideGiftView();
		}
	}

	@Override
	public View createView() {
		// If the residuenumtoday extra is missing, residue is null, and the string concatenation
		// then shows the text "null".
		View view = View.inflate(this, getLayoutId("anzhi_gift_detail"), null);
		((TextView) findViewByName(view, "gift_name")).setText(giftBag.getGiftName());
		((TextView) findViewByName(view, "gift_content")).setText(giftBag.getContent());
		((TextView) findViewByName(view, "gift_residue")).setText(getString("anzhi_gift_residue") + " " + residue);
		((TextView) findViewByName(view, "gift_key")).setText(giftBag.getGiftKey());
		return view;
	}

	@Override
	public String getActionTitle() {
		return "礼包详情";
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {
	}
}
