// Stand-in for xUtils 2's HttpRequest, of which the app uses only the nested HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** The name of a constant is the HTTP method sent. */
	public enum HttpMethod {
		/**
		 * Only GET and POST exist here; xUtils's HttpMethod also has PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
