// Stand-in for xUtils 2's RequestParams: the body fields of a request, text or file, in the order
// they were added, and its headers. HttpHandler sends them.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	final List<String> names = new ArrayList<String>();
	/** A String or a File for each name. */
	final List<Object> values = new ArrayList<Object>();
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		// A repeated header name replaces the earlier value here; xUtils's addHeader adds another
		// header instead.
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}
}
