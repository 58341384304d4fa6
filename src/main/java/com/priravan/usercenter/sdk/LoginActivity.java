/*
 * Runs the account-and-password login screen. createView inflates the form, wires every button to
 * onClick and starts a background history load. Results from that load and from the login task
 * come back through onHandlerMessage, keyed by message code: 100 history loaded, 34 success, 110
 * failure, 3 cancel. The history result decides what is prefilled: a one-shot default account from
 * the "config" store wins, otherwise the first history entry, and with neither the register screen
 * opens. startLogin locks the login button and shows a loading dialog until a failure re-enables
 * the button or a success finishes all screens.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.util.ActivityTags;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 登录的界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Tag for the debug log that reports the size of the loaded history list.
     */
    private static final String HISTORY_ACCOUNT = "HISTORY_ACCOUNT";
    public EditText accountEdit, passwordEdit;
    private FormValidator validator;
    private TextView findPwdTextView;
    /**
     * Shared store; its "auto_login" flag is read in createView and rewritten on every checkbox
     * change.
     */
    SdkConfigStore userPrefs;
    /**
     * Private "config" store holding a one-shot defaultAccount/defaultPassword pair, which
     * fillDefaultAccount wipes after use.
     */
    private SdkConfigStore configPrefs;
    private Button loginButton, registerButton, officialButton;
    private ImageButton qqButton, weiboButton;
    private CheckBox autoLoginCheck;
    private Button cancelLoginButton;
    /**
     * Set true by startLogin and false on message 110; nothing in this class reads it.
     */
    boolean loggingIn;
    private View popupView;
    private ListView accountList;
    /**
     * Rebuilt on every tap of selectUserButton, and dismissed on a configuration change.
     */
    PopupWindow accountPopup;
    ImageView selectUserButton, clearAccountButton, clearPwdButton;
    public HistoryAccountAdapter historyAdapter;
    /**
     * Created anew for each login attempt; closed on failure or in onDestroy.
     */
    Dialog loadingDialog;
    List historyList;
    @SuppressLint("NewApi")
    @Override
    public String getActionTitle() {
        return getString("anzhi_title_login");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both stores are opened before super.onCreate so they exist before the base activity's
        // setup runs; createView reads userPrefs.
        userPrefs = SdkConfigStore.getInstance(this);
        configPrefs = new SdkConfigStore(this, "config", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        // The static flag is cleared before the notice starts, so the notice opens once until
        // something sets the flag true again.
        if (NoticeContentInfo.ISSHOWNOTICE) {
        	NoticeContentInfo.ISSHOWNOTICE = false;
        	Intent intent=new Intent(this,NoticeActivtiy.class);
        	startActivity(intent);
        }
    }

    /**
     * Returns true when there is NO default account. Example: config holds defaultAccount "a" and
     * no password, so the account field becomes "a", the password field is left alone, the store
     * is cleared and the method returns false. A password is only applied together with an
     * account.
     */
    private boolean fillDefaultAccount() {
        String account = configPrefs.getString("defaultAccount", null);
        Logger.debug("LoginActivity", account + " accout ");
        String pwd = configPrefs.getString("defaultPassword", null);
        boolean noDefaultAccount = true;
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
            if (!TextUtils.isEmpty(pwd)) {
                passwordEdit.setText(pwd);
            }
            // This clears every key in the "config" store, so the default fills the form at most
            // once.
            configPrefs.clear();
            noDefaultAccount = false;
            return noDefaultAccount;
        }
        return noDefaultAccount;
    }

    @Override
    protected void onDestroy() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private PopupWindow createAccountPopup() {
        // Width is taken from the account field when the popup is built; this runs on a click,
        // after the field has been laid out. The popup is focusable.
        PopupWindow accountPopup = new PopupWindow(popupView, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setOutsideTouchable(true);
        // On older platform versions, a PopupWindow only dismisses on outside touches when it has
        // a background drawable.
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        return accountPopup;
    }

    @Override
    public View createView() {
        // Builds the form: finds views by resource name, registers this activity as the click and
        // checked listener, and prepares the history popup list. The layout is returned to the
        // caller.
        validator = new FormValidator(this);
        View loginView = View.inflate(this, getLayoutId("anzhi_login"), null);
        accountEdit = (EditText) findViewByName(loginView, "edit_user");
        accountEdit.addTextChangedListener(mWatcher);
        clearAccountButton = (ImageView) findViewByName(loginView, "iv_account_delete");
        clearAccountButton.setOnClickListener(this);
        clearPwdButton = (ImageView) findViewByName(loginView, "iv_pwd_delete");
        clearPwdButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewByName(loginView, "edit_pwd");
        passwordEdit.addTextChangedListener(mWatcher);
        loginButton = (Button) findViewByName(loginView, "btn_login");
        loginButton.setOnClickListener(this);

        autoLoginCheck = (CheckBox) findViewByName(loginView, "cb_auto_login");
        // Defaults to true when the flag has never been stored.
        autoLoginCheck.setChecked(userPrefs.getBoolean("auto_login",true));
        autoLoginCheck.setOnCheckedChangeListener(this);

        registerButton = (Button) findViewByName(loginView, "btn_register");
        registerButton.setOnClickListener(this);

        findPwdTextView = (TextView) findViewByName(loginView, "reg_textview");
        findPwdTextView.setOnClickListener(this);

        officialButton = (Button) findViewByName(loginView, "official");
        officialButton.setOnClickListener(this);
        // The official-login button is only made visible here, when mCpInfo exists and enables it;
        // otherwise it keeps its layout visibility.
        if (mCpInfo != null && mCpInfo.isOpenOfficialLogin()) {
            officialButton.setVisibility(View.VISIBLE);
        }
        qqButton = (ImageButton) findViewByName(loginView, "btn_qq");
        qqButton.setOnClickListener(this);

        weiboButton = (ImageButton) findViewByName(loginView, "btn_weibo");
        weiboButton.setOnClickListener(this);

        selectUserButton = (ImageView) findViewByName(loginView, "btn_select_user");
        selectUserButton.setOnClickListener(this);

        // 添加加载历史账号的列表解析布局
        popupView = View.inflate(this, getLayoutId("anzhi_options"), null);
        accountList = (ListView) findViewByName(popupView, "list");
        // popupView is inflated once and reused by every popup that createAccountPopup builds.
        accountList.setOnItemClickListener(new AccountItemClickListener(this));
        // 后台加载历史账号
        cachedThreadPool.execute(new LoadHistoryTask(this));

        return loginView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // Dispatches by view id; the two clear icons are matched by reference instead.
        super.onClick(view);
        if (view.getId() == loginButton.getId()) {// 登录
            String username = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // 验证输入用户名和密码
            if (validator.validateUserNameAndPassword(username, password)) {
                startLogin(username, password);
            }

        } else if (view.getId() == registerButton.getId()) {// 注册
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        } else if (view.getId() == findPwdTextView.getId()) {// 忘记密码
            Intent intent = new Intent(this, FindPwdActivity.class);
            // The reset callback is registered before launching; the returned account comes back
            // through onActivityResult under request code 5.
            AnzhiUserCenter.getInstance().setResetPwdCallback(new ResetPwdCallback(this));
            startActivityForResult(intent, 5);
        } else if (view.getId() == officialButton.getId()) {// 游戏老帐号登录
            Intent intent;
            // The host may register its own official-login activity; without one, the default
            // activity is used.
            if (AnzhiUserCenter.getInstance().getOfficialLoginActivity() == null) {
                intent = new Intent(this, UcenterOfficialLoginActivity.class);
            } else {
                intent = new Intent(this, AnzhiUserCenter.getInstance().getOfficialLoginActivity());
            }
            startActivity(intent);
        } else if (view.getId() == qqButton.getId()) {// QQ登录
            Intent intent = new Intent(this, OpenLoginforQQActivity.class);
            startActivity(intent);
        } else if (view.getId() == weiboButton.getId()) {// 微博登录
            Intent intent = new Intent(this, OpenLoginforWeiboActivity.class);
            startActivity(intent);
        } else if (view.getId() == selectUserButton.getId()) {// 展开了历史账号资料
            // A fresh popup replaces the old reference each time. The soft keyboard is hidden so
            // it does not cover the dropdown.
            accountPopup = createAccountPopup();
            accountPopup.showAsDropDown(accountEdit, 0, 0);
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
            }

        } else if (clearAccountButton == view) {// 清空账号
            accountEdit.getText().clear();
            clearAccountButton.setVisibility(View.INVISIBLE);

        } else if (clearPwdButton == view) {// 清空密码
            passwordEdit.getText().clear();
            clearPwdButton.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onNaviBack() {
        // Leaving from the navigation bar closes every SDK screen, not just this one.
        finishAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup is dismissed because its width and anchor were fixed under the old
        // configuration.
        if (accountPopup != null)
            accountPopup.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 
     * 激活登录请求
     * 
     * @param username
     *            输入的用户名
     * @param password
     *            输入的密码
     */
    private void startLogin(String username, String password) {
        // 发送用户名密码登录请求
        loggingIn = true;
        // The button is disabled so a second request cannot start; message 110 or 3 makes it
        // clickable again.
        loginButton.setClickable(false);
        loadingDialog = createLoadingDialog(username);
        loadingDialog.show();
        cachedThreadPool.execute(new AccountLoginTask(this, username, password));
    }

    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
        case 34:// 登录成功
            // For code 34, msg.obj must be the BaseProtocol returned by the login task.
            LoginSuccessHandler handler = new LoginSuccessHandler(this, (BaseProtocol) msg.obj);
            handler.onLoginSuccess();
            finishAll();
            break;
        case 110:// 登录失败
            loggingIn = false;
            loadingDialog.dismiss();
            loginButton.setClickable(true);
            break;
        case 3:// 取消登录

            // Cancel only hides the cancel button and re-enables login; the dialog is dismissed
            // elsewhere, through its touch listener.
            cancelLoginButton.setVisibility(View.GONE);
            loginButton.setClickable(true);
            break;
        case 100:// 历史账号加载完成
            boolean noDefaultAccount;

            // For code 100, msg.obj is the list of saved UserInfo entries.
            List list = (ArrayList) msg.obj;
            // The default account is applied before history, so history only fills the form when
            // there is no default.
            noDefaultAccount = fillDefaultAccount();
            Logger.debug(HISTORY_ACCOUNT, "size:" + list.size());
            if (list != null && list.size() > 0) {
                selectUserButton.setVisibility(View.VISIBLE);
                historyAdapter = new HistoryAccountAdapter(this, list);
                accountList.setAdapter(historyAdapter);
                // Example: with an empty config store, the first entry's login name fills the
                // account field. If that entry has a token, an 8-character slice of the token
                // fills the password field.
                if (noDefaultAccount) {
                    UserInfo user = (UserInfo) list.get(0);
                    accountEdit.setText(user.getLoginName());
                    String userToken = user.getUserToken();
                    if (!TextUtils.isEmpty(userToken)) {
                        String pwd = pickTokenPassword(userToken);
                        passwordEdit.setText(pwd);
                    }
                }

                // The password clear icon appears only if the password field ended up non-empty;
                // the account clear icon always appears.
                boolean canClear = !TextUtils.isEmpty(passwordEdit.getText().toString());

                clearAccountButton.setVisibility(View.VISIBLE);
                if (canClear) {
                    clearPwdButton.setVisibility(View.VISIBLE);
                }
            } else {
                // With no history but a default account, the clear icons are shown. With neither,
                // the register screen opens.
                if (!noDefaultAccount) {
                    boolean canClear = !TextUtils.isEmpty(passwordEdit.getText().toString());
                    clearAccountButton.setVisibility(View.VISIBLE);
                    if (canClear) {
                        clearPwdButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Picks a random start in [0, length-8] and returns the 8 characters from there. Example: for
     * a 20-character token the start is 0 to 12. A token of 7 characters or fewer makes nextInt
     * throw.
     */
    final String pickTokenPassword(String token) {
        Random ran = new Random();
        int first = ran.nextInt(token.length() - 7);
        return token.substring(first, first + 8);
    }

    private Dialog createLoadingDialog(String username) {
        View progressView = View.inflate(this, getLayoutId("anzhi_login_dialog"), null);
        // cancelLoginButton is reassigned for every dialog; message 3 hides whichever button
        // belongs to the latest dialog.
        cancelLoginButton = (Button) findViewByName(progressView, "bt_cancal_login");
        TextView accountText = (TextView) findViewByName(progressView, "tv_login_name");
        accountText.setText(getString("anzhi_account_tv", new Object[]{username}));
        Dialog loadingDialog = new Dialog(this, getResourceId("style", "CustomDialog"));
        loadingDialog.setContentView(progressView);
        // The dialog cannot be closed with back; it only goes away through the cancel button's
        // touch listener or by code.
        loadingDialog.setCancelable(false);
        cancelLoginButton.setOnTouchListener(new CancelLoginTouchListener(this, loadingDialog));
        return loadingDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the checkbox straight into "auto_login", which LogoActivity reads to decide on
        // automatic login.
        if (isChecked) {
            userPrefs.putBoolean("auto_login", true);
        } else {
            userPrefs.putBoolean("auto_login", false);
        }
    }

    final void showNetErrorDialog() {
        // 显示网络错误信息
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button opens network setup through SetupNetworkListener; the negative
        // button just closes the dialog.
        builder.setTitle(getStringId("anzhi_net_wrong"))
                .setPositiveButton(getStringId("anzhi_net_setup"), new SetupNetworkListener(this))
                .setNegativeButton(getStringId("anzhi_net_setup_cancel"), null).create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("LoginActivity", "requestCode" + requestCode);
        Logger.debug("LoginActivity", "resultCode" + resultCode);
        switch (requestCode) {
        // Request 5 is the find-password screen. On RESULT_OK its account fills the form, and the
        // password field and its clear icon are reset so a new password is typed.
        case 5:
            if (RESULT_OK == resultCode) {
                String account = data.getStringExtra("account");
                Logger.debug("LoginActivity", "account:" + account);
                accountEdit.setText(account);
                passwordEdit.getText().clear();
                clearPwdButton.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void changeButtonStatusByInput(int resId, CharSequence s) {
        // Each field's clear icon follows whether that field has text. The password icon is also
        // disabled while the field is empty.
        if (accountEdit.getId() == resId) {
            boolean clear = s.length() > 0;
            if (clear) {
                clearAccountButton.setVisibility(View.VISIBLE);
            } else {
                clearAccountButton.setVisibility(View.INVISIBLE);
            }
        } else if (passwordEdit.getId() == resId) {
            boolean clear = s.length() > 0;
            if (clear) {
                clearPwdButton.setVisibility(View.VISIBLE);
                clearPwdButton.setEnabled(true);
            } else {
                clearPwdButton.setVisibility(View.INVISIBLE);
                clearPwdButton.setEnabled(false);
            }
        }

    }

    @Override
    protected String getActivityTag() {
        // Identifies this screen to the base activity.
        return ActivityTags.LOGIN;
    }

}
