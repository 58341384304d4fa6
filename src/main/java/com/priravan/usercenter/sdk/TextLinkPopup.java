/*
 * Shows a one-line notice link as a full-width view added to the activity's window at its top
 * left. show() inflates and attaches the layout hidden, loadNotice fetches the notice on a
 * TaskExecutor thread, and showText then reveals it. destroy removes the view, and these
 * visibility changes go through TextLinkHandler messages. A text click opens the notice detail
 * page, a close click hides the bar, and either click saves the notice id and type in NoticeStore.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.config.NoticeStore;
import com.priravan.usercenter.sdk.protocol.NoticeProtocol;
import com.priravan.usercenter.sdk.util.TaskExecutor;

/**
 * 文字链
 *
 */
public class TextLinkPopup implements View.OnClickListener {
    LinearLayout layout;
    TextView textView;
    private ImageView closeButton;
    WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    Activity activity;
    String text;
    private String contentUrl;
    private String noticeId;
    private String noticeType;
    /**
     * Shared instance from getInstance; the remove message sets it back to null, so a later call
     * creates a new popup.
     */
    static TextLinkPopup instance;

    /**
     * Message codes understood by TextLinkHandler: 1 show, 2 hide, 3 remove.
     */
    private final int SHOW_WHAT = 1;
    private final int HIDE_WHAT = 2;
    private final int REMOVE_WHAT = 3;

    public void setText(String text) {
        this.text = text;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public static TextLinkPopup getInstance() {
        if (instance == null) {
            instance = new TextLinkPopup();
        }
        return instance;
    }

    /**
     * Created in the field initializer, so the handler is tied to the looper of the thread that
     * constructs the popup.
     */
    private Handler handler = new TextLinkHandler(this);

    public TextLinkPopup() {
    }

    @SuppressLint("InlinedApi")
    public void show(Activity activity) {
        // Stored first because getLayoutId and findViewByName resolve resources through this
        // activity.
        this.activity = activity;
        // 获取wm
        this.layoutParams = new WindowManager.LayoutParams();
        windowManager = activity.getWindowManager();
        layoutParams.type = 100;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the activity underneath the bar.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.layout = (LinearLayout) activity.getLayoutInflater().inflate(
                getLayoutId("anzhi_textlink"), null);
        // hide() only posts a message, so the view is also set to GONE directly and is hidden from
        // the moment it is added.
        hide();
        layout.setVisibility(View.GONE);
        windowManager.addView(layout, layoutParams);
        textView = (TextView) findViewByName(this.layout,
                "anzhi_textlink_text");
        textView.setOnClickListener(this);
        closeButton = (ImageView) findViewByName(this.layout,
                "anzhi_close_textlink");
        closeButton.setOnClickListener(this);

    }

    public void hide() {
        handler.sendEmptyMessage(HIDE_WHAT);
    }

    public void showText() {
        handler.sendEmptyMessage(SHOW_WHAT);
    }

    public void loadNotice(Context context) {
        NoticeProtocol protocol = new NoticeProtocol(context,
                AnzhiUserCenter.getInstance().getCPInfo(), noticeId, 1);
        // Sends the notice id set earlier; showText follows only if the request returns 200.
        TaskExecutor.getInstance().execute(new NoticeRequestRunnable(this, protocol));
    }

    public void destroy() {
        handler.sendEmptyMessage(REMOVE_WHAT);
    }

    @Override
    public void onClick(View v) {
        // A text click opens NoticeDetailActivity with the stored content URL and hides the bar.
        if (v.getId() == textView.getId()) {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            intent.putExtra("content_url", contentUrl);
            activity.startActivity(intent);
            layout.setVisibility(View.GONE);
        } else if (v.getId() == closeButton.getId()) {
            layout.setVisibility(View.GONE);
        }
        // Reached for both the text and the close button, so either click saves the notice id and
        // type under the CPInfo app key.
        NoticeStore noticeStore = NoticeStore.getInstance(activity);
        noticeStore.saveNoticeId(AnzhiUserCenter.getInstance().getCPInfo()
                .getAppKey(), noticeId, noticeType);

    }

    protected View findViewByName(View view, String name) {
        return view.findViewById(getResourceId("id", name));
    }

    /**
     * Looks up resources by name in the activity's package; getIdentifier returns 0 when no
     * resource has that name.
     */
    protected int getResourceId(String type, String name) {
        return activity.getResources().getIdentifier(name, type,
                activity.getPackageName());
    }

    protected int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
