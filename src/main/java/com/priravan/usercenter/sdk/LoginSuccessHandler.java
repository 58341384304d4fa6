/*
 * Runs the shared post-login steps once a login or registration request has succeeded, taking the
 * protocol object that holds the server's code and description. The constructor takes the
 * user-center singleton, its UserInfo and CPInfo, and the SDK config store. onLoginSuccess then
 * marks the session logged in, reports to the registered callback, starts the float icon's polls
 * and refreshes red-dot reminders. It then opens the notice or bind window, and finally copies the
 * cached ucenter file from external storage into app-private storage.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.RemindListener;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.util.CallbackCode;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 用户登陆成功处理类
 *
 */
public class LoginSuccessHandler {

    /**
     * Finished request whose getCode and getDesc become the first two parts of the callback
     * string.
     */
    private BaseProtocol loginResult;

    private Context context;
    private AnzhiUserCenter userCenter;
    private UserInfo userInfo;
    private SdkConfigStore preferences;
    private RemindListener remindListener;
    private CPInfo cpInfo;

    public LoginSuccessHandler(Context context, BaseProtocol loginResult) {
        this.loginResult = loginResult;
        this.context = context;
        userCenter = AnzhiUserCenter.getInstance();
        // The UserInfo and CPInfo references are taken once here and reused by onLoginSuccess.
        userInfo = userCenter.getUserInfo();
        cpInfo = userCenter.getCPInfo();
        preferences = SdkConfigStore.getInstance(context);
    }

    /**
     * 登陆成功处理
     */
    public void onLoginSuccess() {

        // 标记登录状态
        AnzhiUserCenter.islogin = true;

        // 返回登陆回调
        AnzhiCallback callback = userCenter.getCallback();
        // The string combines the request's code and description with login name, nickname,
        // session token and uid; it is built even when no callback is registered.
        String code = CallbackCode.build(loginResult.getCode(),
                loginResult.getDesc(), userInfo.getLoginName(),
                userInfo.getNickname(),
                userCenter.getSessionToken(),
                userInfo.getUid());
        if (callback != null) {
            callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(), code);
        }

        // 通知刷新浮点
        FloatIconControl floatIconControl = FloatIconControl
                .getInstance(context);
        // All three polls start on every successful login, before reminders and windows are
        // handled.
        floatIconControl.startDataPoll();
        floatIconControl.startMessagePoll();
        floatIconControl.startGiftPoll();

        // 用户中心红点提示
        String uid = userInfo.getUid();
        remindListener = AnzhiUserCenter.getInstance().getOnreferdate();
        AnzhiUserCenter.getInstance().refreshMessagePoint(context);
        // The gift dot is the one FlowBarView stores per user under "red_point" + uid + "gift". The
        // listener is told about the gift only when that flag is true.
        if (preferences.getBoolean("red_point" + uid + "gift", false)) {
            if (remindListener != null) {
                remindListener.onRemind(new RemindMrg("gift", true), 1);
            }
        }

        // 显示游戏公告
        if (NoticeContentInfo.ISSHOWNOTICE) {
            // The flag is cleared before the notice opens, so the notice shows at most once until
            // something sets it again. When a notice is shown, the bind check is skipped for this
            // login.
            NoticeContentInfo.ISSHOWNOTICE = false;
            Intent intent = new Intent(context, NoticeActivtiy.class);
            context.startActivity(intent);
        } else if (TextUtils.isEmpty(userInfo.getTel())
                && TextUtils.isEmpty(userInfo.getEmail())) {
            // With neither phone nor email on the account, the bind window opens with argument 0.
            AnzhiUserCenter.getInstance().startBindWindow(context, 0);
        }

        // 登陆成功，缓存用户中心文件
        cacheUserCenterFile();
    }

    /**
     * 用户中心登陆成功,将SD卡中缓存的ucenter文件复制到内置存储
     */
    private void cacheUserCenterFile() {
        // Copying happens only when external storage is mounted, the stored CachePath equals that
        // storage's usercenter folder, and the local user list is non-empty. In any other case the
        // method returns early; for example, a null CachePath ends it.
        String sdPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/usercenter";
        }

        // 校验缓存是否被清

        if (!TextUtils.isEmpty(sdPath)) {
            // sd卡已挂载
            String cachePath = preferences.getString("CachePath", null);
            if (!sdPath.equals(cachePath)) {
                return;
            }
            if (UserDao.getInstance(context).getUsers().size() <= 0) {
                return;
            }
        } else {
            return;
        }

        // sdcard的缓存文件是否存在,存在则读取
        // 写入到手机内置存储
        String localPath = context.getFilesDir().getAbsolutePath() + "/anzhi_usercenter";

        File databaseFile = null;
        // Only the last folder level is created, which is enough because getFilesDir already
        // exists.
        File filedir = new File(localPath);
        if (!filedir.exists()) {
            filedir.mkdir();
        }
        databaseFile = new File(localPath, "ucenter");

        File sdcacheFile = new File(sdPath, "ucenter");
        // The private copy is deleted before copying, so a failure while opening or reading can
        // leave it missing or partial.
        if (sdcacheFile != null && sdcacheFile.exists() && databaseFile != null) {
            // 已经有缓存数据
            databaseFile.delete();
            InputStream input = null;
            FileOutputStream output = null;
            try {
                input = new FileInputStream(sdcacheFile);
                output = new FileOutputStream(databaseFile);
                // Copies in 32-byte chunks: read returns -1 at end of file, and each write uses
                // only the len bytes actually read.
                byte[] buffer = new byte[32];
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.close();
                input.close();
            } catch (Exception e) {
                // Any I/O error is logged and the login flow continues.
                Logger.e("LoginSuccessHandler", e);
            } finally {
                // Closes the streams if the copy threw before reaching its own close calls; errors
                // while closing are only logged.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception e) {
                    Logger.e("LoginSuccessHandler", e);
                }
            }
        }
    }
}
