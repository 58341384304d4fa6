/*
 * Holds constant strings only and is never instantiated. Several popup and poll keys appear twice,
 * under a plain name and an alias with the same value, so code that uses either spelling reads the
 * same preference entry.
 */
package com.priravan.usercenter.sdk.util;

/**
 * Screen tags handed to KeybackCall when the SDK's screens close, and the preference keys of the
 * SDK configuration. The bind-prompt keys read by AnzhiUserCenter are the ones CfgControl writes,
 * and the data-poll period read by FloatIconControl is the "Notice" timing CfgControl writes.
 */
public final class ActivityTags {

	// screen tags; the plugin adapter compares LOGIN, USER_CENTER and the pay tag
	public static final String LOGIN = "Login";
	public static final String USER_CENTER = "UserCenter";
	public static final String PAGE_TAG = "Page";
	public static final String ACCOUNT_SAFE = "AccountSafe";
	public static final String BIND_EMAIL = "BindEmail";
	public static final String CURRENCY = "Currency";
	public static final String USER_DETAIL = "UserDetail";

	// bind prompt (config "bind_popup")
	public static final String POPUP_INTERVAL_DAY = "popup_interval_day";
	public static final String POPUP_DAY_LIMIT = "popup_day_limit";
	/**
	 * The pay flag has no alias, unlike the login flag that ENABLED_KEY repeats.
	 */
	public static final String POPUP_PAY_ACTIVE = "popup_pay_active";
	public static final String POPUP_LOGIN_ACTIVE = "popup_login_active";
	/**
	 * These three aliases are the very strings above, so renaming one side without the other would
	 * split what is written from what is read.
	 */
	public static final String INTERVAL_KEY = POPUP_INTERVAL_DAY;
	public static final String MAX_COUNT_KEY = POPUP_DAY_LIMIT;
	public static final String ENABLED_KEY = POPUP_LOGIN_ACTIVE;
	/** prefixed with the uid */
	public static final String LAST_TIME_KEY = "popup_last_day";
	/** prefixed with the uid */
	public static final String REMAIN_COUNT_KEY = "popup_remain_count";

	// data poll period in ms (config "Notice")
	public static final String NOTICE_TIMING = "notice_timing";
	/**
	 * Same string as NOTICE_TIMING.
	 */
	public static final String POLL_TIME = NOTICE_TIMING;

	private ActivityTags() {
	}
}
