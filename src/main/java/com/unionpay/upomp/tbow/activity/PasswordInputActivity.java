/*
 * Shows a password field capped at the length of the shared PasswordInputState.passwordChar. On OK
 * it copies the typed characters into that array, records their count and raises
 * isChangePasswordOk before closing. An empty field only shows a toast and keeps the screen open.
 */
package com.unionpay.upomp.tbow.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.unionpay.upomp.tbow.utils.MyBaseActivity;

/**
 * Password-entry screen of the card and cash-card pages (password or CVN2). OK puts the typed
 * characters into PasswordInputState and returns to the panel, which picks them up on resume.
 */
public class PasswordInputActivity extends MyBaseActivity {

	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId("layout", "upomp_tbow_password_input"));
		passwordEdit = (EditText) findViewById(getResourceId("id", "editText_tbow_password"));
		// The cap keeps the copy loop below inside the 12-char shared array, because a longer
		// entry would run past its end.
		passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				PasswordInputState.passwordChar.length) });
		findViewById(getResourceId("id", "btn_tbow_password_ok")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Editable text = passwordEdit.getText();
						if (text.length() == 0) {
							Toast.makeText(PasswordInputActivity.this,
									getResourceString("upomp_tbow_input_incomplete"),
									Toast.LENGTH_SHORT).show();
							return;
						}
						for (int i = 0; i < text.length(); i++) {
							// Only the first text.length() slots are written, and later slots keep
							// what a longer earlier entry left. Readers must therefore stop at
							// passwordCharLength.
							PasswordInputState.passwordChar[i] = text.charAt(i);
						}
						PasswordInputState.passwordCharLength = text.length();
						PasswordInputState.isChangePasswordOk = true;
						// The field is cleared so the typed characters do not stay in the editable
						// after the screen closes.
						text.clear();
						finish();
					}
				});
	}
}
