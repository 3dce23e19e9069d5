/*
 * Process-wide holder of a single profile map, created lazily by getInstance. The map is stored by
 * reference, so changes made through it after save are seen by every reader.
 */
package com.example.jindou.biz.user.store;

import java.util.Map;

/**
 * Holds the profile map of the signed-in user between the profile screen and its edit screen.
 * getInfo/getUserInfo and save/setUserInfo read and write the same map.
 */
public class UserInfoCache {
	private static UserInfoCache instance;

	/**
	 * Null until save or setUserInfo is first called; both getters return it as is.
	 */
	private Map<String, Object> userInfo;

	private UserInfoCache() {
	}

	public static UserInfoCache getInstance() {
		if (instance == null) {
			instance = new UserInfoCache();
		}
		return instance;
	}

	public Map<String, Object> getInfo() {
		return userInfo;
	}

	public void save(Map<String, Object> info) {
		userInfo = info;
	}

	public Map<String, Object> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Map<String, Object> info) {
		userInfo = info;
	}
}
