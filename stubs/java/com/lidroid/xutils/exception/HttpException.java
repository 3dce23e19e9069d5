// Stand-in for xUtils 2's HttpException: the error handed to RequestCallBack.onFailure and
// HttpCallBack.doFailure, carrying the HTTP status code when the server answered with an error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException() {
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status code, or 0 when the request failed before a reply. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
