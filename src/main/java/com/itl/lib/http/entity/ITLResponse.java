/*
 * A plain bean that fastjson fills through its setters from the reply's inner object. HttpManager
 * passes it on only when status is non-null, while the other three fields may be absent and stay
 * null.
 */
package com.itl.lib.http.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply: status ("00000000" is success), message, the business payload "result" and the single
 * record "data". Nested objects stay as parsed (maps and lists).
 */
public class ITLResponse {

	private String status;

	private String message;

	private HashMap<String, Object> result;

	private Map<String, Object> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public HashMap<String, Object> getResult() {
		return result;
	}

	public void setResult(HashMap<String, Object> result) {
		this.result = result;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
