/*
 * Shows the account-and-password sign-in form, pre-filled from the private "game_account"
 * preferences, and passes trimmed, non-empty input to startLogin. Blank input only shows a toast.
 * A valid attempt saves the name, clears any stored password, then starts the login. The back
 * action opens LoginActivity and closes this screen.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.util.ActivityTags;

public class UcenterOfficialLoginActivity extends BaseOfficialLoginActivity
		implements View.OnClickListener {

	/**
	 * Private "game_account" preferences, opened in onCreate and used again by onClick to save the
	 * name.
	 */
	private SharedPreferences mSp;
	private String mName;
	private String mPsw;

	private EditText mUserText;
	private EditText mPwdText;

	private Button mLoginButton;

	protected String getActivityTag() {
		return ActivityTags.USER_CENTER;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSp = getSharedPreferences("game_account", MODE_PRIVATE);
		mName = mSp.getString("name", "");
		mPsw = mSp.getString("psw", "");
		// mUserText and mPwdText are assigned only in createView, so that must have run before
		// these calls; missing keys leave the fields empty.
		mUserText.setText(mName);
		mPwdText.setText(mPsw);
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_official_login");
	}

	@Override
	public View createView() {
		View contentView = View.inflate(this,
				getLayoutId("anzhi_official_login"), null);
		mUserText = (EditText) findViewByName(contentView, "edit_user");
		mPwdText = (EditText) findViewByName(contentView, "edit_pwd");

		mLoginButton = (Button) findViewByName(contentView, "btn_login");
		mLoginButton.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == mLoginButton.getId()) {
			// Both fields are trimmed, so input of only spaces, such as "  ", fails the emptiness
			// check below.
			String userName = mUserText.getText().toString().trim();
			String psw = mPwdText.getText().toString().trim();
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw))
				showToast(getString("anzhi_user_pwd_null"), 0);
			else {
				// Only the name is kept for next time; a password an earlier run stored is dropped.
				mSp.edit().putString("name", userName).commit();
				mSp.edit().remove("psw").commit();
				startLogin(userName, psw);
			}
		}
	}

	@Override
	public void onNaviBack() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

}
