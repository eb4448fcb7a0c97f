// Stand-in for afinal's AjaxParams: the request parameters (String values, or a File for an upload).
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		params.put(key, file);
	}

	/** For FinalHttp. */
	public Map<String, Object> params() {
		return params;
	}
}
