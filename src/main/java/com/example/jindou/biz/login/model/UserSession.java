/*
 * Holds one app-wide set of login state: account, token, logged-in flag, user info map, login
 * records and a few string settings. getInstance creates the single instance on its first call and
 * returns that same object afterwards, so every caller reads and writes shared state. Setters
 * store the given references as they are, and clear empties those same collections in place while
 * resetting the string fields and the flag.
 */
package com.example.jindou.biz.login.model;

import com.itl.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保留的用户信息
 * 
 */
public class UserSession {
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static UserSession instance;
	private String userId;
	private Map<String, String> userInfo = new HashMap<String, String>();
	private String account;
	private String token;
	private boolean loggedIn;
	private String type = "0";
	private List<Map<String, String>> loginRecords = new ArrayList<Map<String, String>>();
	private String year = "2015";
	private String latestVersion = "";

	/**
	 * Private so that every caller has to go through getInstance.
	 */
	private UserSession() {

	}

	public static UserSession getInstance() {
		if (null == instance) {
			instance = new UserSession();
		}
		return instance;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * The list is stored by reference, so a later clear also empties the list the caller passed
	 * in.
	 */
	public void setLoginRecords(List<Map<String, String>> list) {
		this.loginRecords = list;
	}

	public void setUserInfo(Map<String, String> info) {
		this.userInfo = info;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getAccount() {
		return account;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 清空保存的信息
	 */
	public void clear() {
		// Collections are emptied with clear() rather than replaced, and strings become "" rather
		// than null, while latestVersion keeps its value. Before the first clear, type reads "0"
		// and year reads "2015"; after it, both read "".
		if (!DataUtils.isEmpty(userInfo)) {
			userInfo.clear();
		}
		if (!DataUtils.isEmpty(loginRecords)) {
			loginRecords.clear();
		}
		if (!DataUtils.isEmpty(userId)) {
			this.userId = "";
		}

		if (!DataUtils.isEmpty(account)) {
			this.account = "";
		}

		if (!DataUtils.isEmpty(token)) {
			this.token = "";
		}

		this.loggedIn = false;

		if (!DataUtils.isEmpty(type)) {
			this.type = "";
		}
		if (!DataUtils.isEmpty(year)) {
			this.year = "";
		}

	}

	public void setYear(String year) {
		this.year = year;
	}

	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;

	}

	public String getYear() {
		return this.year;
	}

	public String getLatestVersion() {
		return this.latestVersion;
	}

}
