// Stand-in for xUtils' RequestParams: the body parameters of a request (String values, or a File).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String key, String value) {
		params.put(key, value);
	}

	public void addBodyParameter(String key, File file) {
		params.put(key, file);
	}

	/** For HttpUtils. */
	public Map<String, Object> params() {
		return params;
	}
}
