/*
 * Same screen as OpenLoginforQQActivity, with only the page path changed to "weibo".
 */
package com.priravan.usercenter.sdk;

/**
 * 微博登录: the QQ web login (same bridge, callback and closing) on the Weibo page.
 */
public class OpenLoginforWeiboActivity extends OpenLoginforQQActivity {

	@Override
	public String getURL() {
		return "weibo";
	}
}
