/*
 * Shows the current notice from the NoticeContentInfo singleton as a popup on a transparent
 * background, with its title, summary and time. Close just finishes. "More" records the notice id
 * and version in NoticeStore under the app key. Then, unless the detail URL is "1", it opens
 * NoticeDetailActivity on that URL and finishes.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.config.NoticeStore;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;

public class NoticeActivtiy extends BaseActivity {

	private ImageView closeButton;
	private TextView titleText;
	private TextView summaryText;
	private TextView timeText;
	private Button moreButton;
	private NoticeContentInfo noticeInfo;

	protected void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate because createView reads its title, summary and time.
		noticeInfo = NoticeContentInfo.getInstance();
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == closeButton.getId()) {
			finish();
		} else if (v.getId() == moreButton.getId()) {
			// Disabled first so a second tap cannot save again or open a second page. When the URL
			// is "1", the button stays disabled and the popup stays open.
			moreButton.setClickable(false);
			NoticeStore.getInstance(this).saveNoticeId(mCpInfo.getAppKey(),
					noticeInfo.getNoticeID(), noticeInfo.getNoticeVersion());
			String url = noticeInfo.getDetailUtrl();
			if (!"1".equals(url)) {
				Intent intent = new Intent(NoticeActivtiy.this,
						NoticeDetailActivity.class);
				intent.putExtra("content_url", noticeInfo.getDetailUtrl());
				startActivity(intent);
				finish();
			}

		}
	}

	@Override
	public View createView() {
		// Turns off the base action area, so together with the transparent background only the
		// notice layout is drawn.
		setActionVisibility(false);
		View contentView = View.inflate(this, getLayoutId("anzhi_notice"), null);
		closeButton = (ImageView) findViewByName(contentView, "anzhi_close");
		closeButton.setOnClickListener(this);
		titleText = (TextView) findViewByName(contentView, "notice_title");
		titleText.setText(noticeInfo.getTitle());
		summaryText = (TextView) findViewByName(contentView, "notice_content");
		summaryText.setText(noticeInfo.getSummary());
		timeText = (TextView) findViewByName(contentView, "notice_time");
		timeText.setText(noticeInfo.getTime());
		moreButton = (Button) findViewByName(contentView, "notice_more");
		moreButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}

	@Override
	public int getBackGroundColor() {
		return Color.TRANSPARENT;
	}

}
