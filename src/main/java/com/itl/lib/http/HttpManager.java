package com.itl.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.itl.base.BaseApplication;
import com.itl.lib.config.ApiConfig;
import com.itl.lib.http.entity.ITLRequest;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.entity.ITLResponseData;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.lidroid.xutils.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the API requests: a POST of the form field "requestInfo" holding the JSON of the request
 * to ApiConfig.BASE_URL + its url. The work is done off the main thread and the callback is run
 * on it. The session's token code goes along as the header TOKEN_CODE.
 */
public class HttpManager {

	private static final String CHARSET = "UTF-8";

	public static void requestITL(final ITLRequestData data, final HttpCallBack callBack) {
		final String url = data.getUrl();
		ITLRequest request = new ITLRequest();
		request.setRequest(data);
		final String requestInfo = MyJSON.toJSONString(request);
		BaseApplication app = BaseApplication.getContext();
		final String token = app == null ? null : app.getTokenCode();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				ITLResponse response;
				try {
					body = post(ApiConfig.BASE_URL + url, requestInfo, token);
				} catch (HttpException e) {
					postFailure(callBack, e, url, e.getMessage());
					return;
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), url, e.getMessage());
					return;
				}
				try {
					ITLResponseData responseData = MyJSON.parseObject(body, ITLResponseData.class);
					response = responseData == null ? null : responseData.getResponse();
				} catch (RuntimeException e) {
					postFailure(callBack, new HttpException("unreadable reply", e), url, "unreadable reply");
					return;
				}
				if (response == null || response.getStatus() == null) {
					postFailure(callBack, new HttpException("reply without response"), url, "reply without response");
					return;
				}
				final String replyBody = body;
				final ITLResponse replyResponse = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!callBack.httpCallBackPreFilter(replyBody, url)) {
							callBack.doSucess(replyResponse, url);
						}
					}
				});
			}
		}, "HttpManager " + url);
		worker.start();
	}

	private static void postFailure(final HttpCallBack callBack, final HttpException error,
			final String url, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.doFailure(error, url, msg);
			}
		});
	}

	private static String post(String address, String requestInfo, String token) throws IOException, HttpException {
		byte[] form = ("requestInfo=" + URLEncoder.encode(requestInfo, CHARSET)).getBytes(CHARSET);
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			if (token != null) {
				// the session's token code, which identifies the logged-in user
				connection.setRequestProperty("TOKEN_CODE", token);
			}
			connection.setFixedLengthStreamingMode(form.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return new String(buffer.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
