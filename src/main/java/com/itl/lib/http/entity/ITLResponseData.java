/*
 * HttpManager parses each reply body into this class and takes the inner response from it.
 */
package com.itl.lib.http.entity;

/**
 * The top of every reply: {"response": {...}}.
 */
public class ITLResponseData {

	private ITLResponse response;

	public ITLResponse getResponse() {
		return response;
	}

	public void setResponse(ITLResponse response) {
		this.response = response;
	}
}
