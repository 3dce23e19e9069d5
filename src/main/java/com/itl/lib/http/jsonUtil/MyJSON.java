/*
 * Static pass-throughs to fastjson's JSON class. HttpManager writes requests and reads replies
 * through them, so parse errors arrive as fastjson's unchecked exceptions.
 */
package com.itl.lib.http.jsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON reading and writing, through fastjson.
 */
public class MyJSON {

	public static <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}

	public static JSONObject parseObject(String text) {
		return JSON.parseObject(text);
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
