/*
 * Loads the saved accounts in the background for the login screen's history list.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.config.UserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台加载历史账号: reads the saved accounts, newest first, and hands them to LoginActivity as
 * message 100. The list is never null.
 */
class LoadHistoryTask implements Runnable {

	final LoginActivity activity;

	LoadHistoryTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List users = UserDao.getInstance(activity).getAllUsers();
		// A fresh ArrayList is used either way, so the screen never shares the list object that
		// the DAO returned.
		ArrayList list = users == null ? new ArrayList() : new ArrayList(users);
		activity.historyList = list;
		activity.sendMessage(100, list);
	}
}
