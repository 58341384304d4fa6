/*
 * Runs the user-center home screen: avatar, nickname, login name, balance, security level, app key
 * and game name, with entries to the detail, currency, binding, password, consumption-log and
 * red-packet screens. Profile data arrive as handler messages, what 0 with a UserInfo and what 1
 * with a header Bitmap, and every header bitmap is rounded before display. Changing the avatar
 * chains activity results. A chosen or captured picture goes to the system crop action; the
 * cropped bitmap is then shown, cached, shrunk to at most 50 KB and handed to UploadHeaderTask on
 * the shared thread pool.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterMainActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView headerImage;
	private TextView nickText;
	private TextView loginNameText;
	private TextView currencyText;
	private TextView safeLevelText;
	private RelativeLayout userViewLayout;
	private RelativeLayout currencyLayout;
	private RelativeLayout bindLayout;
	private RelativeLayout couponLayout;
	private Button currencyButton;
	private Button changeAccountButton;
	private RelativeLayout modifyPwdLayout;
	private RelativeLayout redPacketLayout;
	private View rootView;

	private RelativeLayout consumeLogLayout;

	boolean needsRefresh = true;

	private TextView versionText;

	private TextView appKeyText;

	private TextView gameNameText;

	public String getActionTitle() {
		return getString("anzhi_title_user_center");
	}

	@Override
	public View createView() {
		rootView = View.inflate(this, getLayoutId("anzhi_ucenter_main"), null);
		nickText = (TextView) findViewByName(rootView, "txt_nick");
		loginNameText = (TextView) findViewByName(rootView, "txt_loginname");
		headerImage = (ImageView) findViewByName(rootView, "img_header");
		headerImage.setOnClickListener(this);
		currencyText = (TextView) findViewByName(rootView, "txt_currency");
		safeLevelText = (TextView) findViewByName(rootView, "txt_level");
		userViewLayout = (RelativeLayout) findViewByName(rootView,
				"layout_view_user");
		userViewLayout.setOnClickListener(this);
		currencyLayout = (RelativeLayout) findViewByName(rootView,
				"layout_currency");

		// redPacketLayout and couponLayout are both looked up under "layout_coupon"; onClick only
		// tests redPacketLayout by reference, so that view opens RechargeRedPacketWebActivity.
		redPacketLayout = (RelativeLayout) findViewByName(rootView,
				"layout_coupon");
		redPacketLayout.setOnClickListener(this);

		currencyLayout.setOnClickListener(this);
		currencyButton = (Button) findViewByName(rootView, "btn_currency");
		currencyButton.setOnClickListener(this);
		bindLayout = (RelativeLayout) findViewByName(rootView, "layout_bind");
		bindLayout.setOnClickListener(this);
		couponLayout = (RelativeLayout) findViewByName(rootView,
				"layout_coupon");
		couponLayout.setOnClickListener(this);
		changeAccountButton = (Button) findViewByName(rootView,
				"anzhi_change_accout");
		changeAccountButton.setOnClickListener(this);

		consumeLogLayout = (RelativeLayout) findViewByName(rootView,
				"xiaofei_log_layout");
		consumeLogLayout.setOnClickListener(this);

		appKeyText = (TextView) findViewByName(rootView, "appkey_tv");
		gameNameText = (TextView) findViewByName(rootView, "gamename_tv");
		// App key and game name are set only when CP info exists; otherwise the layout's own text
		// stays. onNewIntent repeats this step.
		CPInfo cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		if (cpInfo != null) {
			appKeyText.setText(cpInfo.getAppKey());
			gameNameText.setText(cpInfo.getGameName());
		}

		modifyPwdLayout = (RelativeLayout) findViewByName(rootView,
				"layout_modifyPwd");
		modifyPwdLayout.setOnClickListener(this);
		versionText = (TextView) findViewByName(rootView, "anzhi_version");
		versionText.setText("当前版本：V"
				+ com.priravan.usercenter.sdk.util.DeviceInfo.getSdkVersion());

		return rootView;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The existing view is reused, so only the header and CP fields are refreshed here;
		// nickname and security level are updated in onResume.
		refreshHeader();
		appKeyText = (TextView) findViewByName(rootView, "appkey_tv");
		gameNameText = (TextView) findViewByName(rootView, "gamename_tv");
		CPInfo cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		if (cpInfo != null) {
			appKeyText.setText(cpInfo.getAppKey());
			gameNameText.setText(cpInfo.getGameName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mUserInfo comes from the base class; when it is null, the nickname and level keep
		// whatever onHandlerMessage last set.
		if (mUserInfo != null) {
			Log.e("dbf", String.valueOf(mUserInfo.getNickname()));
			nickText.setText(mUserInfo.getNickname());
			updateSafeLevel(mUserInfo);
		}
		refreshHeader();
	}

	/**
	 * Shows the cached header at once, rounded, and then always queues LoadHeaderTask on the
	 * shared pool so a newer image can replace it. This runs on every resume and every new intent.
	 */
	private void refreshHeader() {

		Bitmap image = AnzhiUserCenter.getInstance().getImageHeader();
		if (image != null) {
			Bitmap header = FormValidator.toRoundBitmap(image); // 这里将图片变为圆角
			headerImage.setImageBitmap(header);
		}
		cachedThreadPool.execute(new LoadHeaderTask(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == userViewLayout.getId()) {
			startActivity(new Intent(this, UserDetailActivity.class));
			needsRefresh = true;
		} else if (v.getId() == currencyButton.getId()
				|| v.getId() == currencyLayout.getId()) {
			startActivity(new Intent(this, AnzhiCurrencyActivity.class));
		} else if (v.getId() == bindLayout.getId()) {
			startActivity(new Intent(this, AccountSafeActivity.class));

		} else if (v.getId() == changeAccountButton.getId()) {
			// Only the neutral button has a listener; ChangeAccountListener receives this
			// activity, and cancel just dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString("anzhi_user_change_account_msg"));
			builder.setNeutralButton(getString("anzhi_ok"),
					new ChangeAccountListener(this));
			builder.setNegativeButton(getString("anzhi_cancel"), null);
			builder.show();
		} else if (v.getId() == headerImage.getId()) {
			showHeaderDialog();
		} else if (v == modifyPwdLayout) {

			startActivity(new Intent(this, ModifyPwdActivity.class));

		} else if (v == consumeLogLayout) {
			startActivity(new Intent(this, ConsumHistoryWebViewActivity.class));
		} else if (v == redPacketLayout) {
			startActivity(new Intent(this, RechargeRedPacketWebActivity.class));
		}
	}

	private void showHeaderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringId("anzhi_header_dialog_title_head"));
		builder.setNeutralButton(getString("anzhi_open_camera"),
				new OpenCameraListener(this));
		builder.setNegativeButton(getString("anzhi_open_pic"),
				new OpenPicListener(this));
		builder.show();
	}

	protected String getActivityTag() {
		return com.priravan.usercenter.sdk.util.ActivityTags.USER_CENTER;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("UserCenterMainActivity", "onActivityResult requestCode = "
				+ requestCode);
		// Request 1 takes an image Uri from data.getData(), and request 3 takes the picture at
		// createHeaderFile's path. Both forward to the system crop action, whose result comes back
		// as request 2 with the bitmap in the "data" extra.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				// Asks for a 1:1 crop scaled to 180 by 180 and returned inline through
				// "return-data", which case 2 needs in order to read the bitmap from the extras.
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2);
			}
			break;
		case 2:
			if (data != null) {
				Bundle bd = data.getExtras();
				if (bd != null) {
					Bitmap image = (Bitmap) bd.getParcelable("data");
					// 如果有了图像就把图像在ImageView中显示
					if (image != null) {
						// The rounded copy is shown and cached, while the unrounded crop is what
						// gets encoded and uploaded.
						Bitmap header = FormValidator.toRoundBitmap(image); // 这里将图片变为圆角
						headerImage.setImageBitmap(header);
						AnzhiUserCenter.getInstance().setImageHeader(header);

						ByteArrayOutputStream os = new ByteArrayOutputStream();

						// The limit is 50 × 1024 = 51,200 bytes. A 120,000-byte PNG is re-encoded
						// as JPEG at quality 90, 80 and so on, stopping at the first result of
						// 51,200 bytes or less. If the PNG already fits, os keeps the PNG bytes.
						image.compress(Bitmap.CompressFormat.PNG, 100, os);
						int len = os.size();
						float size = 50 * 1024;

						Logger.d("UserCenterMainActivity", "bitmap size normal:"
								+ len + "," + size);
						if (len > size) {
							int option = 100;
							while (len > size) {
								option -= 10; // 每次都减少10
								if (option < 0) {
									option = 0;
								}
								// Resetting the stream first means os holds only the latest
								// encoding, which is what UploadHeaderTask receives.
								os.reset();
								image.compress(Bitmap.CompressFormat.JPEG, option, os);
								byte[] bitData = os.toByteArray();// 重新取出byte[]
								len = bitData.length; // 重新获得size长度
								Logger.d("UserCenterMainActivity",
										"bitmap size compress:" + len + ","
												+ size);
							}
						}

						cachedThreadPool.execute(new UploadHeaderTask(this, os));

					}
				}
			}
			break;
		case 3:
			// Skipped on cancel or when no file exists at the header path; the second
			// createHeaderFile call below rebuilds the same path for the same login name.
			if (resultCode != RESULT_OK || !createHeaderFile().isFile()) {
				break;
			}
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(createHeaderFile()), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
			break;
		}
	}

	/**
	 * Builds {"head":{appkey, version "1.0", sign, time}, "body":{"msg":{sessiontoken, time},
	 * "ext":{}}}, sharing one timestamp between head and body. CP info must be set for getAppKey.
	 * A JSONException is logged, and whatever was built so far is returned.
	 */
	final String buildRequestJson() {
		JSONObject object = new JSONObject();
		try {
			JSONObject headObj = new JSONObject();
			headObj.put("appkey", AnzhiUserCenter.getInstance().getCPInfo()
					.getAppKey());
			headObj.put("version", "1.0");
			headObj.put("sign", "");
			String time = currentTimeStamp();
			headObj.put("time", time);
			object.put("head", headObj);
			JSONObject bodyObj = new JSONObject();

			JSONObject msgObj = new JSONObject();
			msgObj.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			msgObj.put("time", time);
			bodyObj.put("msg", msgObj);
			bodyObj.put("ext", new JSONObject());
			object.put("body", bodyObj);
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return object.toString();
	}

	private String currentTimeStamp() {
		// Gives a 14-digit local time from year to second, in the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * When external storage reports "mounted", creates ucenter_cache in its root; the result of
	 * mkdir is ignored, so a folder that already exists is fine. The file is named after the
	 * current user's login name plus "_header", so a UserInfo must be set.
	 */
	final File createHeaderFile() {
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				"mounted");

		File file = null;
		if (hasSDCard) {
			String fileFolder = "ucenter_cache";
			File dir = new File(Environment.getExternalStorageDirectory(),
					fileFolder);
			dir.mkdir();

			file = new File(dir, AnzhiUserCenter.getInstance().getUserInfo()
					.getLoginName()
					+ "_header");
		} else {
			file = new File("");
		}
		return file;
	}

	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// For what 0, the nickname view is hidden when the nickname is empty.
			UserInfo user = (UserInfo) msg.obj;
			if (TextUtils.isEmpty(user.getNickname())) {
				nickText.setVisibility(View.GONE);
			} else {
				nickText.setVisibility(View.VISIBLE);
			}
			nickText.setText(user.getNickname());
			loginNameText.setText(user.getLoginName());
			// The amount is wrapped in a font tag and parsed by Html.fromHtml, so only the number
			// is coloured.
			currencyText.setText(Html.fromHtml(String.format(
					"余额：<font color=\"#ee8a05\">%s</font>安智币", user.getAzmoney())));
			updateSafeLevel(user);
			break;
		case 1:
			// For what 1, any delivered bitmap is rounded before display, the same as the cached
			// header.
			Bitmap bitmap = (Bitmap) msg.obj;
			bitmap = FormValidator.toRoundBitmap(bitmap);
			headerImage.setImageBitmap(bitmap);
			break;
		default:
			break;
		}
	}

	/**
	 * The level depends on how many contacts are bound. With neither tel nor email it is level1 in
	 * red; with both it is level3 in the other colour; with exactly one it is level2 in red. For
	 * example, tel set and email empty falls to the last branch.
	 */
	private void updateSafeLevel(UserInfo user) {
		if (TextUtils.isEmpty(user.getTel())
				&& TextUtils.isEmpty(user.getEmail())) {
			safeLevelText.setTextColor(Color.RED);
			safeLevelText.setText(getString("anzhi_bind_safe_level1"));
		} else if (!TextUtils.isEmpty(user.getTel())
				&& !TextUtils.isEmpty(user.getEmail())) {
			safeLevelText.setTextColor(0xff11a30a);
			safeLevelText.setText(getString("anzhi_bind_safe_level3"));
		} else {
			safeLevelText.setTextColor(Color.RED);
			safeLevelText.setText(getString("anzhi_bind_safe_level2"));
		}
	}

}
