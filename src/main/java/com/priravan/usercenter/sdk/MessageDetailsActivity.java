/*
 * Shows one message's title, time and content, which arrive as intent extras from the message
 * list. When the content contains the activation-code marker, the text after it is copied to the
 * clipboard and a toast confirms the copy.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class MessageDetailsActivity extends BaseActivity {

	private String title;
	private String content;
	private String time;
	private TextView timeView;
	private WordBreakTextView contentView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are stored before super.onCreate so the fields are already set when the view is
		// built from them.
		Intent it = getIntent();
		title = it.getStringExtra("msg_title");
		time = it.getStringExtra("msg_time");
		content = it.getStringExtra("msg_content");
		super.onCreate(savedInstanceState);
	}

	public View createView() {
		View view = View.inflate(this,
				getLayoutId("anzhi_message_detail"), null);
		titleView = (TextView) findViewByName(view, "msg_title");
		timeView = (TextView) findViewByName(view, "msg_time");
		contentView = (WordBreakTextView) findViewByName(view, "msg_content");
		titleView.setText(title);
		timeView.setText(time);
		if (content.contains("激活码：")) {

			try {
				// The + 4 skips the four characters of the marker itself, so everything after its
				// first occurrence is copied. An empty remainder copies nothing and shows no
				// toast.
				String activationCode = content.substring(
						content.indexOf("激活码：") + 4,
						content.length());
				if (!TextUtils.isEmpty(activationCode)) {

					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(activationCode);
					showToast("礼包激活码已复制", 0);
				}

			} catch (Exception e) {
			}
		}
		contentView.setText(content);
		return view;
	}

	@Override
	public String getActionTitle() {
		return "消息详情";
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}
}
