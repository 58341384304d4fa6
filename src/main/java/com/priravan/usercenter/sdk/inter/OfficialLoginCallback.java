package com.priravan.usercenter.sdk.inter;

/**
 * Bridges the game's own account system. It checks for an existing account, logs in, and handles
 * logout.
 */
public interface OfficialLoginCallback {
	/**
	 * 判断是否存在登陆账号
	 */
	boolean issexistofficeaccount();
	
	/**
	 * 游戏官方的帐号登陆,执行成功返回用户名
	 * 
	 * @param account_id
	 *            原账号id
	 * @param account_name
	 *            原登录名
	 * @param password
	 *            原密码
	 * @param cp_temp_data
	 *            官方预留字段最大128字节
	 * @return 游戏帐号的用户ID ,返回null为false
	 * 			
	 */
	String login(String account_id, String account_name, String password,
			String cp_temp_data);
	/**
	 * 游戏官方帐号注销回调
	 */
	 void cplogin();
}
