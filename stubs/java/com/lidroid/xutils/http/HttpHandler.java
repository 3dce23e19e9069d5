// Stand-in for xUtils 2's HttpHandler: one running request of HttpUtils. It does the HTTP work on
// the thread HttpUtils starts, reports to the RequestCallBack on the main thread, and cancel()
// stops it with no further callbacks.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpHandler<T> implements Runnable {
	private static final String BOUNDARY = "----HttpUtilsBoundary7MA4YWxkTrZu0gW";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/** target null: the body is read into a String; otherwise it is written to target. */
	public HttpHandler(String method, String url, RequestParams params, File target,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			c.setRequestMethod(method);
			if (params != null) {
				for (Map.Entry<String, String> header : params.headers.entrySet()) {
					c.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (params != null && !params.names.isEmpty()) {
				writeBody(c);
			}
			int code = c.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + c.getResponseMessage());
			}
			OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
			try {
				copy(c.getInputStream(), out, c.getContentLength(), 0, false);
			} finally {
				out.close();
			}
			c.disconnect();
			Object body = target != null ? target : ((ByteArrayOutputStream) out).toString("UTF-8");
			@SuppressWarnings("unchecked")
			final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (HttpException e) {
			fail(e);
		} catch (Exception e) {
			fail(new HttpException(e.getMessage(), e));
		}
	}

	private void fail(final HttpException e) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	/** Multipart/form-data when a file is among the params, else url-encoded. */
	private void writeBody(HttpURLConnection c) throws IOException {
		boolean multipart = false;
		for (Object value : params.values) {
			multipart |= value instanceof File;
		}
		List<Object> parts = new ArrayList<Object>();
		if (multipart) {
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			for (int i = 0; i < params.names.size(); i++) {
				Object value = params.values.get(i);
				String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ params.names.get(i) + "\"";
				if (value instanceof File) {
					head += "; filename=\"" + ((File) value).getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
					parts.add(head.getBytes("UTF-8"));
					parts.add(value);
				} else {
					head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value;
					parts.add(head.getBytes("UTF-8"));
				}
				parts.add("\r\n".getBytes("UTF-8"));
			}
			parts.add(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} else {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.names.size(); i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(params.names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) params.values.get(i), "UTF-8"));
			}
			parts.add(form.toString().getBytes("UTF-8"));
		}
		long total = 0;
		for (Object part : parts) {
			total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}
		c.setDoOutput(true);
		c.setFixedLengthStreamingMode(total);
		OutputStream out = c.getOutputStream();
		long done = 0;
		for (Object part : parts) {
			InputStream in = part instanceof File ? new FileInputStream((File) part)
					: new ByteArrayInputStream((byte[]) part);
			try {
				done = copy(in, out, total, done, true);
			} finally {
				in.close();
			}
		}
		out.close();
	}

	/** Copies in to out, reporting progress after each block; returns the new count. */
	private long copy(InputStream in, OutputStream out, final long total, long done,
			final boolean uploading) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			if (cancelled) {
				throw new IOException("cancelled");
			}
			out.write(buffer, 0, n);
			done += n;
			final long current = done;
			// onLoading is posted after every 8 KB block here, while xUtils throttles it to the
			// callback's rate.
			post(new Runnable() {
				public void run() {
					callBack.onLoading(total, current, uploading);
				}
			});
		}
		return done;
	}

	/** Runs r on the main thread unless the request has been cancelled by then. */
	private void post(final Runnable r) {
		if (cancelled) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
