// Stand-in for xUtils 2's ResponseInfo: what a finished request hands to onSuccess, the reply body
// as a String or the downloaded File.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only result is kept here; xUtils's ResponseInfo also carries the status code and headers.
	 */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
