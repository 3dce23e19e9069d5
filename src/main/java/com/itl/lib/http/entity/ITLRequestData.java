/*
 * Built by the callers and serialized through its getters. Both url and params therefore appear in
 * the JSON that is sent.
 */
package com.itl.lib.http.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One API request: the relative path ("api/...") and its string parameters.
 */
public class ITLRequestData {

	private String url;

	private Map<String, String> params = new HashMap<String, String>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Recreates the map when setParams was given null. If a key is put twice, the last value wins.
	 */
	public void putParam(String key, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}
}
