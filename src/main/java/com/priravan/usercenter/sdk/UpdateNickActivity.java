/*
 * Edits the nickname. The field is pre-filled from the "nick" intent extra when present, and
 * clicks on OK go to UpdateNickClickListener, which receives this activity; handler messages are
 * ignored.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class UpdateNickActivity extends BaseActivity {

	EditText nickEdit;

	private Button okButton;

	public String getActionTitle() {
		return getString("anzhi_title_nick");
	}

	public View createView() {
		View contentView = View.inflate(UpdateNickActivity.this,
				getLayoutId("anzhi_update_nick"), null);
		nickEdit = (EditText) findViewByName(contentView, "edit_nick");
		nickEdit.setCursorVisible(true);
		okButton = (Button) findViewByName(contentView, "btn_ok");
		okButton.setOnClickListener(new UpdateNickClickListener(UpdateNickActivity.this));
		String nick = getIntent().getStringExtra("nick");
		// With no "nick" extra, the field stays empty.
		if (nick != null) {
			nickEdit.setText(nick);
		}
		return contentView;
	}

	public void onHandlerMessage(Message msg) {
	}

	protected String getActivityTag() {
		return com.priravan.usercenter.sdk.util.ActivityTags.USER_CENTER;
	}

}
