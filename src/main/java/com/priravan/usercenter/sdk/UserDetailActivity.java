/*
 * Shows and edits the user's profile. createView inflates the layout and routes the avatar and
 * every row to onClick. onCreate shows the cached avatar and starts UserDetailLoader, and
 * onHandlerMessage fills the fields from a UserInfo (what 0) or an avatar Bitmap (what 1). Field
 * edits come back through dialogs or onActivityResult and are sent by submitInfo on
 * cachedThreadPool with a type code per field. A new avatar is cropped to a square (request 2),
 * shrunk below a size cap and handed to UploadHeaderTask.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细信息页面
 * 
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 头像 */
	private ImageView headerImage;

	/** 昵称 */
	private TextView nickText;

	/** 性别 */
	TextView sexText;

	/** 地区 */
	TextView addressText;

	/** 生日 */
	TextView birthdayText;

	/** 星座 */
	private TextView starText;

	/** QQ号码 */
	private TextView qqText;

	/** 绑定手机号码 */
	private TextView telNumberText;

	/** 修改绑定手机 */
	private TextView telBindText;

	/** 昵称布局 */
	private RelativeLayout nickLayout;

	/** 性别布局 */
	private RelativeLayout sexLayout;

	/** 地址布局 */
	private RelativeLayout addressLayout;

	/** 生日布局 */
	private RelativeLayout birthdayLayout;

	/** 星座布局 */
	private RelativeLayout starLayout;

	/** QQ布局 */
	private RelativeLayout qqLayout;

	/** 手机布局 */
	private RelativeLayout telLayout;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_user_info");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadHeaderImage dereferences headerImage, which only createView assigns, so createView
		// must already have run by this point.
		loadHeaderImage();
	}

	/** 加载头像图片 */
	private void loadHeaderImage() {
		// A cached rounded avatar is shown at once; UserDetailLoader is started whether or not one
		// exists.
		Bitmap image = AnzhiUserCenter.getInstance().getImageHeader();
		if (image != null) {
			headerImage.setImageBitmap(FormValidator.toRoundBitmap(image));
		}
		cachedThreadPool.execute(new UserDetailLoader(this));
	}

	@Override
	public View createView() {
		// Views are looked up by resource name through findViewByName, so each name here must
		// exist in the inflated layout before its click listener is set.
		View view = View.inflate(this, getLayoutId("anzhi_user_detail"), null);
		headerImage = (ImageView) findViewByName(view, "img_header");
		headerImage.setOnClickListener(this);
		nickText = (TextView) findViewByName(view, "txt_nick");
		sexText = (TextView) findViewByName(view, "txt_sex");
		addressText = (TextView) findViewByName(view, "txt_address");
		birthdayText = (TextView) findViewByName(view, "txt_birthday");
		starText = (TextView) findViewByName(view, "txt_star");
		qqText = (TextView) findViewByName(view, "txt_qq");
		telNumberText = (TextView) findViewByName(view, "txt_tel_number");
		telBindText = (TextView) findViewByName(view, "txt_tel_bind");
		nickLayout = (RelativeLayout) findViewByName(view, "layout_nick");
		nickLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewByName(view, "layout_sex");
		sexLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewByName(view, "layout_address");
		addressLayout.setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewByName(view,
				"layout_birthday");
		birthdayLayout.setOnClickListener(this);
		starLayout = (RelativeLayout) findViewByName(view, "layout_star");
		starLayout.setOnClickListener(this);
		qqLayout = (RelativeLayout) findViewByName(view, "layout_qq");
		qqLayout.setOnClickListener(this);
		telLayout = (RelativeLayout) findViewByName(view, "layout_tel_number");
		telLayout.setOnClickListener(this);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("UserDetailActivity", "detail onActivityResult requestCode = "
				+ requestCode);
		// Request 1 carries an image Uri in data, which is sent to the crop action for a 1:1, 180
		// by 180 result returned inline and delivered as request 2.
		if (requestCode == 1) {
			if (data != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2);
			}

		} else if (requestCode == 2) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The rounded copy is shown and cached on the user-center singleton, while the
					// square original is what gets compressed and uploaded.
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					Bitmap roundBitmap = FormValidator.toRoundBitmap(bitmap);
					headerImage.setImageBitmap(roundBitmap);
					AnzhiUserCenter.getInstance().setImageHeader(roundBitmap);

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG at quality 100 is tried first. Over 51200 bytes (50 KB), each pass
					// re-encodes as JPEG 10 points lower. Example: a 120000-byte PNG is re-encoded
					// at 90, then 80 and so on, stopping at the first size of 51200 or less.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					int size = bos.size();
					Logger.d("UserDetailActivity", "bitmap size normal:" + size);
					int quality = 100;
					if (size > (1024 * 50)) {
						while (size > (1024 * 50)) {
							quality -= 10;
							if (quality < 0) {
								quality = 0;
							}
							bos.reset();
							bitmap.compress(Bitmap.CompressFormat.JPEG,
									quality, bos);
							Logger.d(
									"UserDetailActivity",
									"bitmap size compress:"
											+ bos.toByteArray().length + ","
											+ (1024 * 50.0F));
							size = bos.toByteArray().length;
						}
					}
					// bos holds the PNG when it was already under the cap, otherwise the last JPEG
					// encoding.
					cachedThreadPool.execute(new UploadHeaderTask(this, bos));
				}

			}
		} else if (requestCode == 3 && resultCode == RESULT_OK && getCacheHeadFile().isFile()) {
			// Request 3 ignores data and crops the file from getCacheHeadFile, once the camera
			// capture has been written to that path.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(getCacheHeadFile()), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} else if (resultCode == 100) {
			if (data != null) {
				String nick = data.getStringExtra("EXTRA_NICK");
				nickText.setText(nick);
				// Only the nick is also written to mUserInfo; star and QQ change only the shown
				// text and the server copy.
				if (this.mUserInfo != null) {
					this.mUserInfo.setNickname(nick);
				}
				submitInfo(0, nick);
			}
		} else if (resultCode == 200) {
			if (data != null) {
				String star = data.getStringExtra("EXTRA_STAR");
				starText.setText(star);
				submitInfo(4, star);
			}
		} else if (resultCode == 300) {
			if (data != null) {
				String msnStr = data.getStringExtra("EXTRA_QQ");
				qqText.setText(msnStr);
				submitInfo(5, msnStr);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != mUserInfo) {
			if (TextUtils.isEmpty(mUserInfo.getTel())) {
				telNumberText.setText(null);
			} else {
				// Masks the number to its first three and last three characters around five stars,
				// e.g. 12345678901 becomes 123*****901; the substring calls require at least three
				// characters.
				telNumberText
						.setText(mUserInfo
								.getTel()
								.substring(0, 3)
								.concat("*****")
								.concat(mUserInfo.getTel().substring(
										mUserInfo.getTel().length() - 3)));
				telBindText.setVisibility(View.VISIBLE);
			}
		}
		// Once a number is bound the tel row stops taking clicks and gets the normal background;
		// onClick still checks for an empty number itself.
		if (null != mUserInfo && !TextUtils.isEmpty(mUserInfo.getTel())) {
			telLayout.setClickable(false);
			telLayout.setBackgroundResource(getDrawableId("anzhi_userinfo_bg_normal"));
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Rows are matched by view id. Editors are started with request code 0, and their answers
		// are read through the resultCode branches of onActivityResult.
		if (view.getId() == headerImage.getId()) {
			showHeaderDialog();
		} else if (view.getId() == nickLayout.getId()) {
			Intent intent = new Intent();
			if (nickText.getText() != null) {
				intent.putExtra("nick", nickText.getText());
			}
			intent.setClass(this, UpdateNickActivity.class);
			this.startActivityForResult(intent, 0);
		} else if (view.getId() == sexLayout.getId()) {
			this.showSexDialog();
		} else if (view.getId() == addressLayout.getId()) {
			showAddressDialog();
		} else if (view.getId() == birthdayLayout.getId()) {
			showBirthdayDialog();
		} else if (view.getId() == starLayout.getId()) {
			Intent intent = new Intent(this, UpdateStarActivity.class);
			this.startActivityForResult(intent, 0);
		} else if (view.getId() == qqLayout.getId()) {
			Intent intent = new Intent();
			if (qqText.getText() != null) {
				intent.putExtra("QQ", qqText.getText());
			}
			intent.setClass(this, UpdateQQActivity.class);
			this.startActivityForResult(intent, 0);
		} else if (view.getId() == telLayout.getId()) {
			// Only an unbound account opens BindTelActivity, with plain startActivity, so no
			// result comes back; onResume re-reads mUserInfo when this screen returns.
			if (TextUtils.isEmpty(mUserInfo.getTel())) {
				Intent intent = new Intent(this, BindTelActivity.class);
				startActivity(intent);
			} else {
				Logger.d("UserDetailActivity", mUserInfo.getTel());
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		// Only the views change here; what 0 expects a UserInfo in obj and what 1 a Bitmap.
		switch (msg.what) {
		case 0:
			// The field mUserInfo is not updated here.
			UserInfo user = (UserInfo) msg.obj;
			nickText.setText(user.getNickname());
			String sexStr = "";
			// Sex 1 shows 男, 2 shows 女, and any other value an empty string.
			if (user.getSex() == 1) {
				sexStr = "男";
			} else if (user.getSex() == 2) {
				sexStr = "女";
			}
			sexText.setText(sexStr);
			// The "|" separators in the address are shown as spaces, e.g. "A|B|C" shows as "A B
			// C".
			addressText.setText(user.getAddress().replace("|", " "));
			birthdayText.setText(user.getBirthday());
			starText.setText(user.getStar());
			qqText.setText(user.getMsn());
			break;
		case 1:
			Bitmap bmp = (Bitmap) (msg.obj);
			headerImage.setImageBitmap(FormValidator.toRoundBitmap(bmp));
			break;
		}
	}

	/** 获取头像缓存文件 */
	final File getCacheHeadFile() {
		// On mounted external storage this is ucenter_cache/ucenter_head.jpg, with the directory
		// created if missing. Otherwise it is a File with an empty path, whose isFile() is false,
		// so request 3 is then ignored.
		File file = null;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					"ucenter_cache");
			dir.mkdir();
			file = new File(dir, "ucenter_head.jpg");
		} else {
			file = new File("");
		}
		return file;
	}

	/** 显示更换头像对话框 */
	private void showHeaderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringId("anzhi_header_dialog_title_head"));
		builder.setNeutralButton(getString("anzhi_open_camera"),
				new OpenCameraClickListener(this));
		builder.setNegativeButton(getString("anzhi_open_pic"),
				new OpenPictureClickListener(this));
		builder.show();
	}
	
	/** 显示性别对话框 */
	private void showSexDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringId("anzhi_header_dialog_title"));
		builder.setNeutralButton("男", new MaleClickListener(this));   
		builder.setNegativeButton("女", new FemaleClickListener(this));
		builder.show();
	}

	/** 显示生日对话框 */
	@SuppressWarnings("deprecation")
	private void showBirthdayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View birthdayView = View.inflate(this,
				getLayoutId("anzhi_birthday_dialog"), null);
		Button okButton = (Button) findViewByName(birthdayView, "btn_ok");
		DatePicker datePicker = (DatePicker) findViewByName(birthdayView,
				"datepicker_dp");
		// Defaults to 1 January 2014 when no birthday is shown. Otherwise the text must be
		// year-month-day joined by "-" with a 1-based month, which init takes 0-based, hence month
		// - 1.
		int year = 2014;
		int month = 1;
		int day = 1;
		CharSequence timeText = birthdayText.getText();
		if (timeText != null && !timeText.equals("")) {
			String[] parts = timeText.toString().split("-");
			year = Integer.valueOf(parts[0]);
			month = Integer.valueOf(parts[1]);
			day = Integer.valueOf(parts[2]);
		}
		// Any exception from init is only logged, and the dialog still opens.
		try {
			datePicker.init(year, month - 1, day, null);
		} catch (Exception e) {
			Logger.error("", "");
		}
		// The dialog is created before the listener so that BirthdayConfirmListener can hold it;
		// setView after create still attaches the picker layout.
		final android.app.AlertDialog dialog = builder.create();
		okButton.setOnClickListener(new BirthdayConfirmListener(this,
				datePicker, dialog));   
		dialog.setView(birthdayView);
		dialog.show();
	}

	/** 显示地址对话框 */
	private void showAddressDialog() {
		// address collects the picks across the province, city and area dialogs.
		final StringBuilder address = new StringBuilder();
		// Each provinces row has its display name in column 0; the full table and the parser go to
		// ProvinceItemClickListener for the next level.
		final com.priravan.usercenter.sdk.config.AddressParser addressParser = new com.priravan.usercenter.sdk.config.AddressParser(this);
		final String[][] provinces = addressParser.getProvinces();
		if (provinces != null) {
			String[] provinceNames = new String[provinces.length];
			for (int i = 0; i < provinces.length; i++) {
				provinceNames[i] = provinces[i][0];
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(provinceNames, new ProvinceItemClickListener(
					this, address, provinces, addressParser));
			builder.show();
		} else {
			return;
		}
	}

	/**
	 * 显示下一级地址列表
	 */
	final void showAddressItems(final StringBuilder address,
			final com.priravan.usercenter.sdk.config.AddressParser addressParser,
			final String[][] cities) {
		// As with provinces, column 0 of each row is the shown name, and CityItemClickListener
		// gets the full rows.
		final String[] addressItems = new String[cities.length];
		for (int i = 0; i < cities.length; i++) {
			addressItems[i] = cities[i][0];
		}
		if (cities != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(addressItems, new CityItemClickListener(
					this, address, cities));
			builder.show();
		} else {
			return;
		}
	}

	/** 显示最后一级地址列表，没有时直接显示已选地址，并提交地址 */
	void showItemsDialog(final StringBuilder address,
			final String[] items) {
		// A null items array means there is no further level, so the collected address is shown
		// and submitted straight away.
		if (items != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new AreaItemClickListener(this, address,
					items));
			builder.show();
		} else {
			addressText.setText(address.toString());
			// Type 2 is the address. With an area list, AreaItemClickListener submits it once the
			// area is picked.
			submitInfo(2, address.toString());
		}
	}

	void submitInfo(final int type, final String info) {
		// Runs off the UI thread on cachedThreadPool; the type codes used in this class are 0
		// nick, 2 address, 4 star and 5 QQ.
		cachedThreadPool.execute(new SubmitInfoTask(this, type, info));
	}

	/**
	 * Builds head {appkey, version, sign, time} and body {msg {sessiontoken, time}, ext {}}, using
	 * one timestamp for both time fields so they match. A JSONException is logged, and whatever
	 * was built so far is returned.
	 */
	final String buildUserJson() {
		JSONObject root = new JSONObject();
		try {
			JSONObject head = new JSONObject();
			head.put("appkey", AnzhiUserCenter.getInstance().getCPInfo()
					.getAppKey());
			head.put("version", "1.0");
			head.put("sign", "");
			String timeNow = currentTimestamp();
			head.put("time", timeNow);
			root.put("head", head);

			JSONObject body = new JSONObject();
			JSONObject msg = new JSONObject();
			msg.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			msg.put("time", timeNow);
			body.put("msg", msg);

			JSONObject ext = new JSONObject();
			body.put("ext", ext);
			root.put("body", body);
		} catch (JSONException e) {
			Logger.exception("", e);
		}

		return root.toString();
	}

	private String currentTimestamp() {
		// 14 digits, seconds included. Default locale and time zone apply.
		String style = "yyyyMMddHHmmss";
		SimpleDateFormat format = new SimpleDateFormat(style);
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		return format.format(date);
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.USER_DETAIL;
	}
}
