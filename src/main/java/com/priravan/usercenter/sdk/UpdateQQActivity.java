/*
 * Edits the QQ number. The field is pre-filled from the "QQ" intent extra when present, and clicks
 * on OK go to UpdateQQClickListener, which receives this activity; handler messages are ignored.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class UpdateQQActivity extends BaseActivity {

	EditText qqEdit;

	private Button okButton;

	public String getActionTitle() {
		return getString("anzhi_title_qq");
	}

	public View createView() {
		View contentView = View.inflate(UpdateQQActivity.this,
				getLayoutId("anzhi_update_qq"), null);
		qqEdit = (EditText) findViewByName(contentView, "edit_qq");
		okButton = (Button) findViewByName(contentView, "btn_ok");
		okButton.setOnClickListener(new UpdateQQClickListener(UpdateQQActivity.this));
		Intent intent = getIntent();
		String qq = intent.getStringExtra("QQ");
		// With no "QQ" extra, the field stays empty.
		if (qq != null) {
			qqEdit.setText(qq);
		}
		return contentView;
	}

	public void onHandlerMessage(Message msg) {
	}

	protected String getActivityTag() {
		return com.priravan.usercenter.sdk.util.ActivityTags.USER_CENTER;
	}

}
