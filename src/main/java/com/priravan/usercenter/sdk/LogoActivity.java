/*
 * Runs the SDK launch screen: a transparent, keep-screen-on view that verifies the manifest
 * version, prepares local data, then either logs in from the saved session or hands over to
 * LoginActivity. onCreate opens the stores and calls checkVersion; on a match, that queues
 * LogoInitRunnable on the thread pool. fetchServerId, copyProvinceData, initCache, copyMsgDb and
 * checkOfficialLogin are package-visible background steps. initCache must run before
 * checkOfficialLogin, because it loads sessionId, which the sid comparison and autoLogin both
 * read. Results return as message 1 (session accepted, finish all screens) or 2 (clear the session
 * token, open the login screen).
 */
package com.priravan.usercenter.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.ServerIdRequest;
import com.priravan.usercenter.sdk.protocol.SessionLoginProtocol;
import com.priravan.usercenter.sdk.util.DebugLog;
import com.priravan.usercenter.sdk.util.DeviceInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 开始启动SDK 的界面
 */
public class LogoActivity extends BaseActivity {
    private SdkConfigStore prefs;
    /**
     * Loaded from userDao in initCache; when empty, autoLogin goes straight to the login screen.
     */
    private String sessionId;
    private UserDao userDao;
    private OfficialLoginCallback officialCallback;
    /**
     * Set by resolveCachePath when external storage is mounted, and cleared if the bundled ucenter
     * copy fails. copyUcenterDb only restores old accounts while it is true.
     */
    private boolean useExternalStorage;
    @Override
    public String getActionTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores are opened before super.onCreate so they exist before the base activity's setup.
        prefs = SdkConfigStore.getInstance(this);
        userDao = UserDao.getInstance(this);

        super.onCreate(savedInstanceState);
         checkVersion();
    }

    /**
     * Reads "ANZHIUSERCENTE_VERSIONS" from this activity's manifest meta-data and compares it with
     * DeviceInfo.getSdkVersion(). A missing, mismatched or unreadable value (including absent
     * metaData, caught below) shows a toast and closes all screens. Only a match starts
     * initialization.
     */
    private void checkVersion() {
        PackageManager mPackageManager = getPackageManager();
        ComponentName comName = getComponentName();
        ActivityInfo mainInfo;
        String msg = null;
        try {
            mainInfo = mPackageManager.getActivityInfo(comName, PackageManager.GET_META_DATA);
            Object ob = mainInfo.metaData.get("ANZHIUSERCENTE_VERSIONS");
            if (ob instanceof String) {
                msg = (String) ob;
            } else if (ob instanceof Float) {
                // A numeric meta-data value arrives as a Float, so 1.5 becomes "1.5", which must
                // equal the SDK version string exactly.
                msg = String.valueOf(ob);
            }
            Logger.debug("LogoActivity", "---msg----" + msg);
            if (TextUtils.isEmpty(msg) || !msg.equals(DeviceInfo.getSdkVersion())) {
                showToast("版本号出错", Toast.LENGTH_SHORT);
                finishAll();
                return;
            }
        } catch (Exception e) {
            showToast("版本号出错", Toast.LENGTH_SHORT);
            finishAll();
            return;
        }
        // Initialization runs off the main thread because it does network requests and file
        // copies.
        cachedThreadPool.execute(new LogoInitRunnable(this));

    }

    /**
     * 检查是否打开游戏老帐号登录接口<BR>
     * 
     */
    protected void checkOfficialLogin() {

        // mCpInfo is dereferenced without a null check, so it must be set before this runs.
        // "lastlogin" defaults to true.
        if (mCpInfo.isOpenOfficialLogin()) {
            DebugLog.log("游戏老帐号接口打开，请确定是否关闭！！！");
            boolean lastlogin = prefs.getBoolean("lastlogin", true);
            // 是游戏老帐号登录，那就判断是否上一次上为登录用户是否是游戏的老帐号登录
            if (lastlogin) {
                handleLastLogin();
            }// 否则尝试自动登录
            else {
                // 自动登录
                autoLogin();
            }
        } else {
            // 自动登录
            autoLogin();
        }
    }

    private void tryOfficialLogin() {
        // The registered official callback is queried directly, so one must be set for this path.
        // On a yes, the host's cplogin runs and only this activity finishes.
        if (AnzhiUserCenter.getInstance().getOfficialCallback().issexistofficeaccount()) {
            officialCallback = AnzhiUserCenter.getInstance().getOfficialCallback();
            if (officialCallback != null) {
                officialCallback.cplogin();
            }
            finish();
        } else {
            autoLogin();
        }

    }

    private void handleLastLogin() {
        // The stored sid defaults to "-1". Example: stored "-1" and a session of "abc" differ, so
        // the official-login path is tried instead of auto-login.
        String savedSid = prefs.getString("sid", "-1");
        boolean sameSid = savedSid.equals(sessionId);
        if (sameSid) {
            autoLogin();
        } else {
            tryOfficialLogin();
        }
    }

    /**
     * 获取serverId
     */
    final void fetchServerId() {
        // A request is made only when no server id is held in memory. A 200 result stores the id
        // in memory and in userDao; any other code leaves it empty. execute runs synchronously, so
        // this belongs off the main thread.
        String tempServerId = AnzhiUserCenter.getInstance().getServerId();

        if (TextUtils.isEmpty(tempServerId)) {
            ServerIdRequest request = new ServerIdRequest(this, AnzhiUserCenter.getInstance().getCPInfo());
            int stateCode = request.execute();
            if (200 == stateCode) {
                String serverId = request.getServerId();

                AnzhiUserCenter.getInstance().setServerId(serverId);
                userDao.saveServerId(serverId);
            }
        }

    }

    final void copyProvinceData() {
        // With the usual "/data" data directory, this resolves to
        // /data/data/<package>/anChina_Province_city_zone. The asset is copied only when the file
        // is missing, so an existing copy is kept.
        String fileName = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + this.getPackageName()
                + "/" + "anChina_Province_city_zone";
        File file = new File(fileName);
        if (file != null && !file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = this.getAssets().open("anChina_Province_city_zone");
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[32];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                // The stream is closed here and again by closeStreams; closing a FileOutputStream
                // twice does nothing extra.
                fos.close();
            } catch (Exception e) {
                logAssetsMissing();
                Logger.error("LogoActivity", e);
            } finally {
                closeStreams(is, fos);
            }
        }
    }

    private void logAssetsMissing() {
        DebugLog.log("查看assets目录下资源是否正确添加");
    }

    final void initCache() {
        // Records the internal files path for SMS use, then makes sure the cache directory exists
        // and saves it as "CachePath".
        String fileName = this.getFilesDir().getAbsolutePath();
        prefs.putString("Sms_CachePath", fileName);

        
        fileName = resolveCachePath();
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdir();
        }
        prefs.putString("CachePath", fileName);

        file = new File(file, "ucenter");

        Logger.debug("LogoActivity", "db:" + "ucenter" + " Path " + fileName);
        // The bundled ucenter database is copied only once. On failure, CachePath points at
        // files/anzhi_usercenter and the restore flag is cleared, so copyUcenterDb skips its copy.
        if (file != null && !file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = this.getAssets().open("ucenter");
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[32];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.close();
            } catch (Exception e) {
                logAssetsMissing();
                useExternalStorage = false;
                prefs.putString("CachePath", (getFilesDir().getAbsolutePath() + "/anzhi_usercenter"));
                Logger.error("", e);
            } finally {
                closeStreams(is, fos);
            }
        }
        // The restore must come before the userDao reads below so they see the restored accounts.
        // The last user, server id, phone and session token are then loaded into shared state.
        copyUcenterDb();
        UserInfo user = userDao.getLastUser();
        if (user != null) {
            mUserInfo = user;
        }
        mCenter.setServerId(userDao.getServerId());
        mCenter.setTel(userDao.getTel());
        sessionId = userDao.getSessionToken();
        mCenter.setSessionToken(sessionId);

    }

    final void copyMsgDb() {
        // 拷贝通知的数据库
        String fileName = resolveCachePath();
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdir();
        }
        prefs.putString("msgcachepath", fileName);

        file = new File(file, "azmsg");

        Logger.debug("LogoActivity", "db:" + "ucenter" + " Path " + fileName);
        if (file != null && !file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = this.getAssets().open("azmsg");
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[32];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.close();
            } catch (Exception e) {
                logAssetsMissing();
                Logger.error("", e);
            } finally {
                closeStreams(is, fos);
            }
        }
    }

    private String resolveCachePath() {
        String cachePath;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            cachePath = getFilesDir().getAbsolutePath();
            // The databases stay in the app's own storage, not on the shared card; the flag still lets
            // copyUcenterDb bring back the accounts an earlier run kept in anzhi_usercenter.
            useExternalStorage = true;
        } else {
            useExternalStorage = false;
            cachePath = getFilesDir().getAbsolutePath();// 存在内存中
        }
        return cachePath;
    }

    private void autoLogin() {
        // Falls to the login screen (message 2) when auto-login is off, CHECK_SID is off, or no
        // session token exists. Both flags default to true. Otherwise the saved session is checked
        // synchronously: 200 posts message 1 with the protocol, and any other code posts message
        // 2.
        boolean autoLogin = prefs.getBoolean("auto_login", true);
        boolean checkSid = prefs.getBoolean("CHECK_SID", true);
        if (!autoLogin || !checkSid || TextUtils.isEmpty(sessionId)) {
            sendMessage(2);
            return;
        }

        // 首先验证sessionid
        SessionLoginProtocol login = new SessionLoginProtocol(this, mCpInfo);
        int statCode = login.execute();
        if (200 == statCode) {
            sendMessage(1, login);
        } else {
            // 如果出错进入登陆界面
            sendMessage(2);
        }
    }

    private void copyUcenterDb() {

        // Runs only when the restore flag is set and userDao has no users. It then copies
        // files/anzhi_usercenter/ucenter over CachePath/ucenter, deleting the target first. A
        // missing CachePath throws inside the try and is only logged.
        if (useExternalStorage && userDao.getAllUsers().size() <= 0) {
            File filesFile = new File(getFilesDir().getAbsolutePath() + "/anzhi_usercenter");

            if (filesFile.exists()) {
                File dbFile = new File(filesFile, "ucenter");

                if (dbFile.exists()) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        File file = new File(prefs.getString("CachePath", null));

                        if (file.exists()) {
                            Logger.debug("xugh", "------copy------");

                            File desFile = new File(file, "ucenter");

                            desFile.delete();
                            is = new FileInputStream(dbFile);
                            fos = new FileOutputStream(desFile);
                            byte[] buffer = new byte[32];
                            int byteCount = 0;
                            while ((byteCount = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, byteCount);
                            }
                            fos.close();
                        }

                    } catch (Exception e) {
                        Logger.error("LogoActivity", e);
                    } finally {
                        closeStreams(is, fos);
                    }
                }
            }

        }

    }

    /**
     * Skips nulls and attempts every close even when an earlier one throws; failures are only
     * logged.
     */
    private static void closeStreams(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                Logger.error("LogoActivity", e);
            }
        }
    }

    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
        // Errors while handling the successful session are logged, and all screens still close.
        case 1: {// 自动登录成功
            try {
                SessionLoginProtocol login = (SessionLoginProtocol) msg.obj;
                LoginSuccessHandler handler = new LoginSuccessHandler(this, login);
                handler.onLoginSuccess();

            } catch (Exception e) {
                Logger.debug("LogoActivity", "验证接口 " + e);
            }
            finishAll();
            break;
        }
        case 2: {// 进入登录界面
            // The session token is cleared so the rejected session is not carried into the login
            // screen.
            AnzhiUserCenter.getInstance().setSessionToken("");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            break;
        }
        }
    }

    @Override
    public View createView() {
        // Hides the action bar. The window flags are replaced outright with keep-screen-on rather
        // than added to, and alpha is set to 0.6.
        setActionVisibility(false);
        View logoView = View.inflate(this, getLayoutId("anzhi_logo"), null);
        getWindowManager();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.alpha = 0.6f;
        return logoView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the user cannot interrupt startup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected String getActivityTag() {
        return null;
    }
}
