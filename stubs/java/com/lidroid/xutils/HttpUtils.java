// Stand-in for xUtils 2's HttpUtils: send (a form POST, multipart when a file is among the params)
// and download (a GET into a file), each run on its own background thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

	/** The reply body reaches callBack as a String. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method.name(), url, params, null, callBack));
	}

	/** The file written reaches callBack. */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>("GET", url, null, new File(target), callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		// Each request gets a new thread here, while xUtils's HttpUtils queues requests on a
		// bounded thread pool.
		new Thread(handler, "HttpUtils").start();
		return handler;
	}
}
