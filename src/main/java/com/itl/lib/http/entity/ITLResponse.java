package com.itl.lib.http.entity;

import java.util.HashMap;
import java.util.List;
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

	/**
	 * The "data" record of the reply; when the reply has none, the first row of
	 * result.main_data.data.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getData() {
		if (data != null || result == null) {
			return data;
		}
		Object mainData = result.get("main_data");
		if (!(mainData instanceof Map)) {
			return null;
		}
		Object rows = ((Map<String, Object>) mainData).get("data");
		if (rows instanceof List && !((List<Object>) rows).isEmpty()
				&& ((List<Object>) rows).get(0) instanceof Map) {
			return (Map<String, Object>) ((List<Object>) rows).get(0);
		}
		return null;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
