// Stand-in for xUtils 2's HttpException: the error handed to RequestCallBack.onFailure and
// HttpCallBack.doFailure.
package com.lidroid.xutils.exception;

/**
 * Keeps no status code, unlike xUtils's HttpException, which offers getExceptionCode.
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
