/*
 * Stores login account fields and other string values in one private SharedPreferences file
 * through a process-wide instance. Every write goes through one shared Editor, and each write
 * method commits synchronously before returning. Reads come straight from the preferences.
 */
package com.dorravik.wemap_20151103.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorravik.wemap_20151103.bean.AccountBean;

public class SPUtil {
	private static final String NAME = "setttings";
	private static final String TAG = SPUtil.class.getSimpleName();
	private static SPUtil spUtil = null;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public static final String DEVICE_ID = "device_id";
	public static final String REFRESH_TIME = "refresh_time";
	public static final String SOS_VALUE = "sos_value";
	public static final String LISTEN_NUM = "listen_num";

	private Context context;

	private SPUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Created once, so only the first caller's context opens the file.
	 */
	public static SPUtil getDefault(Context context) {
		if (spUtil == null) {
			spUtil = new SPUtil(context);
		}
		return spUtil;
	}

	public String getLoginName() {
		return sp.getString("loginName", "");
	}

	public String getPassword() {
		return sp.getString("pwd", "");
	}

	/**
	 * 获取账号信息
	 */
	public AccountBean getUserInfo() {
		// Missing keys read as empty strings, except device_id, which defaults to "0".
		AccountBean account = new AccountBean();
		account.account_id = sp.getString("loginId", "");
		account.user_name = sp.getString("loginName", "");
		account.nick_name = sp.getString("nickName", "");
		account.mobile = sp.getString("moblie", "");
		account.sex = sp.getString("sex", "");
		account.email = sp.getString("email", "");
		account.device_id = sp.getString(DEVICE_ID, "0");
		account.head_icon = sp.getString("head_icon", "");
		account.pwd = sp.getString("pwd", "");
		return account;
	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param account
	 */
	public void saveLoginInfo(AccountBean account) {
		// These keys must match the ones read in getUserInfo, getLoginName, getPassword and getId.
		editor.putString("loginId", account.account_id);
		editor.putString("loginName", account.user_name);
		editor.putString("nickName", account.nick_name);
		editor.putString("moblie", account.mobile);
		editor.putString("sex", account.sex);
		editor.putString("email", account.email);
		editor.putString(DEVICE_ID, account.device_id);
		editor.putString("pwd", account.pwd);
		editor.putString("head_icon", account.head_icon);
		editor.commit();
	}

	/**
	 * 清空用户登录信息
	 */
	public void clearLoginInfo() {
		// Removes the keys saveLoginInfo writes except head_icon, which stays stored after
		// clearing.
		editor.remove("loginId");
		editor.remove("loginName");
		editor.remove("nickName");
		editor.remove("moblie");
		editor.remove("sex");
		editor.remove("email");
		editor.remove(DEVICE_ID);
		editor.remove("pwd");
		editor.commit();
	}

	/**
	 * 获取登录id
	 */
	public String getId() {
		return sp.getString("loginId", "");
	}

	public void setId(String loginId) {
		editor.putString("loginId", loginId);
		editor.commit();
	}

	/**
	 * Any key, including the public constants, can be written here. getValue returns "" when a key
	 * is absent, unlike getUserInfo's "0" default for DEVICE_ID.
	 */
	public void setValue(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String getValue(String key) {
		return sp.getString(key, "");
	}
}
