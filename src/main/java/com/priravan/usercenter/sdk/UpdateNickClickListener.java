/*
 * Click handler that returns the edited nickname to the caller: it puts nickEdit's text in an
 * intent as EXTRA_NICK, sets result code 100 and finishes the activity.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

/**
 * 
 * @ClassName: UpdateNickClickListener
 * @Description: 更新昵称点击事件
 */
class UpdateNickClickListener implements View.OnClickListener {

	final UpdateNickActivity activity;

	UpdateNickClickListener(UpdateNickActivity updateNickActivity) {
		this.activity = updateNickActivity;
	}

	@Override
	public void onClick(View view) {

		Intent userIntent = new Intent(this.activity,
				UserDetailActivity.class);

		userIntent.putExtra("EXTRA_NICK", this.activity.nickEdit
				.getText().toString());

		this.activity.setResult(100, userIntent);

		this.activity.finish();

	}
}
