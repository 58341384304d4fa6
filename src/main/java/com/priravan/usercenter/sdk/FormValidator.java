/*
 * Checks user-typed form input for an activity, showing a Toast built from one of the activity's
 * strings and returning false on the first failed rule, true otherwise. It also starts the
 * background tasks that ask the server for phone or email codes. Those tasks report back through
 * notifyCountDown, which fans out to the AccountSafeCallback listeners registered here.
 * toRoundBitmap is a standalone helper that crops a bitmap to a centred square and masks it to a
 * circle.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormValidator {

	private static final String TAG = "FormDataManager";
	BaseActivity activity;
	/**
	 * Registered countdown callbacks; add and remove lock on this list and keep each listener at
	 * most once.
	 */
	private List countDownListeners = new ArrayList();

	public FormValidator(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 请求验证码
	 * @param cpInfo
	 * @param authCodeInfo
	 */
	@SuppressLint("NewApi") public void sendPhoneAuthCode(CPInfo cpInfo, AuthCodeInfo authCodeInfo) {
		// SendPhoneAuthCodeTask dismisses the dialog shown here when its result arrives, on
		// success or failure.
		activity.showProgressDialogNoFullScreen();
		new SendPhoneAuthCodeTask(this, cpInfo, authCodeInfo).execute(new Void[0]);
	}

	/**
	 * 给当前提供的邮箱发送验证码
	 * @param cpInfo
	 * @param authCodeInfo
	 */
	@SuppressLint("NewApi") public void sendEmailAuthCode(CPInfo cpInfo, AuthCodeInfo authCodeInfo) {
		// SendEmailAuthCodeTask dismisses this dialog in its result step.
		activity.showProgressDialogNoFullScreen();
		new SendEmailAuthCodeTask(this, cpInfo, authCodeInfo).execute(new Void[0]);

	}

	/**
	 * 给当前填写的手机号码发送验证码
	 * @param cpInfo
	 * @param authCodeInfo
	 */
	@SuppressLint("NewApi") public void resendPhoneAuthCode(CPInfo cpInfo, AuthCodeInfo authCodeInfo) {
		// No progress dialog is shown here, and ResendPhoneAuthCodeTask dismisses none.
		new ResendPhoneAuthCodeTask(this, cpInfo, authCodeInfo).execute(new Void[0]);
	}

	/**
	 * 验证Email格式是否正确
	 * @param email
	 * @return
	 */
	public boolean validateEmail(String email) {
		// Null or empty text gets its own message before the format check.
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(activity, activity.getString("anzhi_user_email_null"), Toast.LENGTH_SHORT).show();
			return false;
		} else if (!matchesEmailPattern(email)) {
			Toast.makeText(activity, activity.getString("anzhi_user_email_error"), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	public boolean matchesEmailPattern(String email) {
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

		Matcher m = p.matcher(email);

		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证邮箱账户和验证码是否输入正确
	 * @return
	 */
	public boolean validateEmailAndAuthCode(String email, String validcode) {
		// Short-circuits, so at most one Toast shows, and email problems are reported before code
		// problems.
		if (!validateEmail(email)) {
			return false;
		} else if (!validateAuthCode(validcode)) {
			return false;
		}

		return true;
	}

	/**
	 * 验证手机账户和验证码是否输入正确
	 * @return
	 */
	public boolean validatePhoneAndAuthCode(String tel, String validcode) {
		if (!validatePhone(tel)) {
			return false;
		} else if (!validateAuthCode(validcode)) {
			return false;
		}

		return true;
	}

	/**
	 * 检查复选框是否勾选了(同意服务协议)
	 * @return
	 */
	public boolean validateProtocolChecked(CheckBox cb_protocol) {
		if (!cb_protocol.isChecked()) {
			Toast.makeText(activity, activity.getString("anzhi_user_anzhi_protocol_msg"), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * 检查账户和密码是否按照 字符限制6-16 字符不允许添加下列字符 % ， <>
	 * @param username
	 * @param pwd
	 * @return
	 */
	public boolean validateUserNameAndPassword(String username, String pwd) {

		// A null or empty value in either field fails first, with one shared message.
		if (!(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd))) {
			Toast.makeText(activity, activity.getString("anzhi_user_pwd_null"), Toast.LENGTH_SHORT).show();
			return false;
		}

		// Only the user name is checked here for %, comma and angle brackets; the password is only
		// length-checked.
		char[] forbidden = "%,<>".toCharArray();
		for (char p : forbidden) {
			if (username.contains("" + p)) {
				Toast.makeText(activity, activity.getString("anzhi_user_name_error1"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		try {
			// Length is counted in GB2312 bytes, where a Chinese character counts as two: three
			// such characters (6 bytes) pass and nine (18 bytes) fail. If the charset is missing,
			// the check is skipped and true is returned.
			if (pwd.getBytes("GB2312").length > 16 || pwd.getBytes("GB2312").length < 6) {
				Toast.makeText(activity, activity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 设置新密码时对原密码以及新密码格式校验
	 * @param originalPassword 原密码
	 * @param newPassword 新密码
	 * @param newPasswordAffirm 确定的密码
	 * @return
	 */
	public boolean validateNewPassword(String originalPassword, String newPassword, String newPasswordAffirm) {
		// Checks run in this order: the original password is present and 6 to 16 GB2312 bytes; the
		// new password is present, has no %, comma or angle brackets, and is 6 to 16 bytes in the
		// default charset; it equals the confirmation. The first failure toasts and returns false.
		if (TextUtils.isEmpty(originalPassword)) {
			Toast.makeText(activity, activity.getString("anzhi_user_pwd_is_null"), Toast.LENGTH_SHORT).show();
			Logger.d(TAG, originalPassword);
			return false;
		} else {
			try {
				if (originalPassword.getBytes("GB2312").length > 16 || originalPassword.getBytes("GB2312").length < 6) {
					Toast.makeText(activity, activity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(activity, activity.getString("anzhi_user_pwd_is_null"), Toast.LENGTH_SHORT).show();// 新密码不能为空
			return false;
		} else {
			char[] forbidden = "%,<>".toCharArray();
			for (char p : forbidden) {
				if (newPassword.contains("" + p)) {
					Toast.makeText(activity, activity.getString("anzhi_user_pwd_error2"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (newPassword.getBytes().length < 6 || newPassword.getBytes().length > 16) {
				// 密码长度为6-16位字符
				Toast.makeText(activity, activity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT).show();
				return false;
			} else {
				// 两次密码输入不一致
				if (!newPassword.equals(newPasswordAffirm)) {
					Toast.makeText(activity, activity.getString("anzhi_user_pwd_no_same"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 检查用户名是否合法
	 * @param userName
	 * @return
	 */
	public boolean validateUserName(String userName) {
		if (!TextUtils.isEmpty(userName)) {
			// This list adds * and a closing curly quote to the characters the password checks
			// forbid.
			char[] forbidden = "*%,”<>".toCharArray();
			for (char p : forbidden) {
				if (userName.contains("" + p)) {
					Toast.makeText(activity, activity.getString("anzhi_user_name_error1"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			try {
				// If the whole name parses as an int, e.g. "123456", it is rejected as all digits;
				// any name that throws goes on to the length check.
				Integer.parseInt(userName);
				Toast.makeText(activity, activity.getString("anzhi_user_name_error4"), Toast.LENGTH_SHORT).show();
				return false;
			} catch (NumberFormatException e) {
				// Length is counted in default-charset bytes and must be 6 to 15.
				if (userName.getBytes().length < 6 || userName.getBytes().length > 15) {
					Toast.makeText(activity, activity.getString("anzhi_user_name_error"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} else {
			Toast.makeText(activity, activity.getString("anzhi_user_pwd_null"), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * 校验验证码格式
	 * @param authCode
	 * @return
	 */
	public boolean validateAuthCode(String authCode) {
		// Any six characters pass: the content is not checked, and the length is counted in chars,
		// not bytes.
		if (!TextUtils.isEmpty(authCode) && authCode.length() == 6) {
			return true;
		} else {
			Toast.makeText(activity, activity.getString("anzhi_user_auth_code_txt"), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 对密码格式以及密码一致性进行匹配验证
	 * @param password
	 * @param passwordAffirm
	 * @return
	 */
	public boolean validatePasswordMatch(String password, String passwordAffirm) {
		// Unlike validateNewPassword, a mismatch with the confirmation is reported before the 6 to
		// 16 byte length check.
		if (!TextUtils.isEmpty(password)) {
			char[] forbidden = "%,<>".toCharArray();
			for (char p : forbidden) {
				if (password.contains("" + p)) {
					Toast.makeText(activity, activity.getString("anzhi_user_pwd_error2"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			if (!password.equals(passwordAffirm)) {
				Toast.makeText(activity, activity.getString("anzhi_user_pwd_no_same"), Toast.LENGTH_SHORT).show();
				return false;
			} else {
				if (password.getBytes().length < 6 || password.getBytes().length > 16) {
					Toast.makeText(activity, activity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			}
		} else {
			// 密码不能为空
			Toast.makeText(activity, activity.getString("anzhi_user_pwd_is_null"), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 校验手机号码格式
	 * @param tel
	 * @return
	 */
	public boolean validatePhone(String tel) {
		if (TextUtils.isEmpty(tel)) {
			Toast.makeText(activity, activity.getString("anzhi_user_tel_txt"), Toast.LENGTH_SHORT).show();
			return false;
		} else if (!(tel.startsWith("1") && tel.length() == 11)) {
			Toast.makeText(activity, activity.getString("anzhi_user_tel_error"), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	// 通知所有监听者开始倒计时
	void notifyCountDown(int downType, int time) {
		// Calls each listener in registration order with the same type and value.
		for (AccountSafeCallback listener : (List<AccountSafeCallback>)countDownListeners) {
			listener.startCountDown(downType, time);
		}
	}

	public void addCountDownListener(AccountSafeCallback countDownListener) {
		synchronized (countDownListeners) {
			if (!countDownListeners.contains(countDownListener)) {
				countDownListeners.add(countDownListener);
			}
		}
	}

	public void removeCountDownListener(AccountSafeCallback countDownListener) {
		synchronized (countDownListeners) {
			// Removing a listener that was never added does nothing.
			if (countDownListeners.contains(countDownListener)) {
				countDownListeners.remove(countDownListener);
			}
		}
	}

	/**
	 * 将读取到bitmap进行圆角覆盖
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops the longer side around the centre to a square whose side is the shorter one, then
		// masks it with a rounded rectangle whose radius is half that side, giving a circle. For
		// 100x60: roundPx is 30, clip is 20, the source rect is (20,0,80,60) and the output is
		// 60x60.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		Logger.d(FormValidator.TAG, "toRoundBitmap :" + width + "," + height);
		if (width <= height) {
			roundPx = width / 2;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas, so pixels outside the mask stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the grey mask was drawn, so the mask colour never
		// shows. The mask must be drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// src 是将要绘制的图片范围，dst是实际图片在目标中的布局和大小
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;

	}

}
