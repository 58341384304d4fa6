/*
 * Shows the signed-in user's bound phone number and email in masked form and turns each into a
 * bind or unbind action. createView caches the UserInfo from AnzhiUserCenter and wires both
 * buttons. onResume re-reads that object's phone and email each time the screen comes back to the
 * foreground, so labels, button styles and enabled state follow the current values. isLoginAccount
 * compares a value with the login name; onResume and onClick both use it to keep the user from
 * unbinding the account they log in with.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

/**
 * 账号安全
 */
public class AccountSafeActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private View contentView;
	private Button bindTelButton;
	private EditText telEditText;
	private EditText emailEditText;
	private Button bindEmailButton;
	/**
	 * Reference taken once in createView; onResume and onClick read its fields on every call.
	 */
	private UserInfo userInfo;
	public static int sCounter = 0;


	@Override
	public String getActionTitle() {
		return getString("anzhi_title_safe");
	}

	@Override
	public View createView() {
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		contentView = View.inflate(this, getLayoutId("anzhi_account_safe"),
				null);
		telEditText = (EditText) this.findViewByName(contentView, "tel_et");
		emailEditText = (EditText) this.findViewByName(contentView,
				"emailet_et");
		bindTelButton = (Button) this.findViewByName(contentView,
				"bindtel_button");
		bindTelButton.setOnClickListener(this);
		bindEmailButton = (Button) this.findViewByName(contentView,
				"bind_email_button");
		bindEmailButton.setOnClickListener(this);

		return contentView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no UserInfo nothing is filled in, and the layout's defaults stay.
		if (userInfo != null) {
			
			Logger.d("AccountSafeActivity", "user:" + userInfo.getTel() + ","
					+ userInfo.getEmail());
			if(TextUtils.isEmpty(userInfo.getTel())){
				
				telEditText.setText(null);
				bindTelButton.setText(getString("anzhi_bind_txt_new"));
				bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_bg_green"));
				
			}
			else {
				
				// Keeps the first three and last three digits around five stars, e.g. 12345678901
				// becomes 123*****901, so the shown value is always 11 characters long.
				telEditText.setText(userInfo.getTel().substring(0,3).concat("*****").concat(userInfo.getTel().substring((userInfo.getTel().length() - 3))));
			
				bindTelButton.setText(getString("anzhi_unbind_txt_new"));
				// A phone number that is also the login name gets a greyed, disabled unbind
				// button; any other bound number leaves unbind enabled.
				if(isLoginAccount(userInfo.getTel()))
				{
					bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_disable"));
					bindTelButton.setEnabled(false);
					Logger.d("AccountSafeActivity", "mBindTelBtn setEnabled");
				}
				else
				{
					bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_bg_gray"));
					bindTelButton.setEnabled(true);
				}
			}
			if(TextUtils.isEmpty(userInfo.getEmail())){
			
				emailEditText.setText(null);
				bindEmailButton.setText(getString("anzhi_bind_txt_new"));
				bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_bg_green"));
			}
			else{
				
				String usname = maskAccount(userInfo.getEmail().substring(0,userInfo.getEmail().indexOf("@")));
				String email = usname.concat(userInfo.getEmail().substring(userInfo.getEmail().indexOf("@")));
				emailEditText.setText(email);

				bindEmailButton.setText(getString("anzhi_unbind_txt_new"));
				if(isLoginAccount(userInfo.getEmail()))
				{
					bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_disable"));
					bindEmailButton.setEnabled(false);
				}
				else
				{
					bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_bg_gray"));
					bindEmailButton.setEnabled(true);
				}
			}
			
		}
	}

	/** 
	  * 对账号进行隐藏
	  * @param usName 用户账号
	  */
	private String maskAccount(String usName) {
		// Keeps a prefix and suffix and stars the middle, so the output has the same length as the
		// input. Lengths 1 to 6 use fixed splits, e.g. abcdef gives ab***f. For 7 or more, even
		// lengths keep (n-4)/2 leading and (n-6)/2 trailing characters: n=8 gives ab*****h. Odd
		// lengths keep (n-5)/2 on each side: n=7 gives a*****g. An empty string returns null.
		String maskedUSName = null;
		if(usName.length() == 1){
			maskedUSName = usName;	
		}else if(usName.length() == 2){
			maskedUSName = usName.substring(0, 1).concat("*");			
		}else if(usName.length() == 3){
			maskedUSName = usName.substring(0,1).concat("*").concat(usName.substring(2));
		}else if(usName.length() == 4){
			maskedUSName = usName.substring(0,1).concat("**").concat(usName.substring(3));
		}else if(usName.length() == 5){
			maskedUSName = usName.substring(0,1).concat("***").concat(usName.substring(4));
		}else if(usName.length() == 6){
			maskedUSName = usName.substring(0,2).concat("***").concat(usName.substring(5));
		}else if(usName.length() >= 7){
			int tmplen = usName.length();
			if(tmplen%2 ==0){				
				maskedUSName = usName.substring(0,(tmplen-4)/2).concat("*****")
						.concat(usName.substring(tmplen-(tmplen-6)/2));
			}else if(tmplen%2 ==1){
				maskedUSName = usName.substring(0,(tmplen-5)/2).concat("*****")
						.concat(usName.substring(tmplen-(tmplen-5)/2));
			}
		}else {
			maskedUSName = null;			
		}
		
		return maskedUSName;
	}

	/**
	 *  判断是否是登录账号
	 */
	private boolean isLoginAccount(String account) {
		// Reads the login name from AnzhiUserCenter on each call instead of using the cached
		// field; the match is exact and case-sensitive, and account must be non-null because
		// equals is called on it.
		Logger.d("AccountSafeActivity", "isLoginAccoumt:"+ AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
		if(account.equals(AnzhiUserCenter.getInstance().getUserInfo().getLoginName())){
			return true;
		}
		return false;
	}

	@Override
	public void onHandlerMessage(Message msg) {
	}

	@Override
	protected String getActivityTag() {
		return ActivityTags.ACCOUNT_SAFE;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Mirrors onResume: with nothing bound the bind screen opens, a bound value that is not
		// the login name opens the unbind screen, and the login value only shows a toast.
		if (view == bindTelButton) {
			if (userInfo != null) {
				
				if(TextUtils.isEmpty(userInfo.getTel())){
						Intent intent = new Intent(this,BindTelActivity.class);
				        this.startActivity(intent);
				}else{
					if(!isLoginAccount(userInfo.getTel())){
						Intent intent = new Intent(this,UnbindTelActivity.class);
				        this.startActivity(intent);
					}
					else{
					
					  // The check runs again at click time against userInfo, independent of the
					  // button's enabled flag.
					  showToast(getString("anzhi_cannot_unbind_msg"),0);
					}
				}	
			}
		}
		if (view == bindEmailButton) {
			if (userInfo != null) {
				
				if(TextUtils.isEmpty(userInfo.getEmail())){
						Intent intent = new Intent(this,BindEmailActivity.class);
				        this.startActivity(intent);
				}else{
					if(!isLoginAccount(userInfo.getEmail())){
						Intent intent = new Intent(this,UnbindEmailActivity.class);
				        this.startActivity(intent);
					}else{
						
						 showToast(getString("anzhi_cannot_unbind_msg"),0);	
					}
				}	
			}
		}
		
	}

	}
