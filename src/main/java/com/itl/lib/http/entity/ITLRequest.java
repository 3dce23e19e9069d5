/*
 * HttpManager serializes this with fastjson, so its single getter supplies the outer key.
 */
package com.itl.lib.http.entity;

/**
 * The envelope sent as "requestInfo": {"request": {...}}.
 */
public class ITLRequest {

	private ITLRequestData request;

	public ITLRequestData getRequest() {
		return request;
	}

	public void setRequest(ITLRequestData request) {
		this.request = request;
	}
}
