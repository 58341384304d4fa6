/*
 * Lets the signed-in user change their password. Submitting reads the three fields trimmed and
 * checks them with FormValidator, then runs a ModifyPwdRequest through the base class's async
 * path. onPostExecute receives the result, and on status 200 the user is logged out so they have
 * to sign in again. The submit button's state follows the confirm field through the base text
 * watcher.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.ModifyPwdRequest;
import com.priravan.usercenter.sdk.util.ActivityTags;

public class ModifyPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button submitButton;
	private View contentView;
	private AnzhiUserCenter userCenter;
	private CPInfo cpInfo;
	private FormValidator validator;

	/**
	 * Clicks on any other view go only to the base handler. The request receives the new password
	 * before the old one.
	 */
	public void onClick(View v) {

		super.onClick(v);
		if (v != submitButton) {
			return;
		}
		String oldPwd = oldPwdEdit.getText().toString().trim();

		String newPwd = newPwdEdit.getText().toString().trim();

		String confirmPwd = confirmPwdEdit.getText().toString().trim();

		if (validator.validateNewPassword(oldPwd, newPwd, confirmPwd)) {
			setProtocol(new ModifyPwdRequest(this, cpInfo, newPwd, oldPwd));
			doAsync(this);
		}
	}

	public View createView() {

		userCenter = AnzhiUserCenter.getInstance();

		cpInfo = userCenter.getCPInfo();

		validator = new FormValidator(this);

		contentView = View.inflate(this, getLayoutId("anzhi_pwd_modify"), null);

		oldPwdEdit = (EditText) findViewByName(contentView, "oldPwd_et");

		newPwdEdit = (EditText) findViewByName(contentView, "newPwd_et");

		confirmPwdEdit = (EditText) findViewByName(contentView,
				"confirmPwd_et");

		// Only the confirm field is watched, so changeButtonStatusByInput reacts to that field
		// alone.
		confirmPwdEdit.addTextChangedListener(mWatcher);

		submitButton = (Button) findViewByName(contentView, "submit");

		submitButton.setOnClickListener(this);

		return contentView;
	}

	public String getActionTitle() {
		return getString("anzhi_modifyPwd");
	}

	public void onHandlerMessage(Message msg) {

	}

	@Override
	protected void changeButtonStatusByInput(int resId, CharSequence input) {

		if (resId == confirmPwdEdit.getId()) {
			changeButtonStatus(submitButton, input, 6);
		}
	}

	@Override
	protected void onPostExecute(int status, String msg, Object tag) {

		switch (status) {

		case 200:
			showToast(msg, 0);
			// 重新登陆
			AnzhiUserCenter.getInstance().logout(this);
			break;

		default:
			// 显示提示信息
			if (msg != null) {
				showToast(msg, 0);
			}
			break;
		}
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.PAGE_TAG;
	}
}
