// Stand-in for xUtils' HttpUtils: real GET/POST over HttpURLConnection (the shared helper
// net.tsz.afinal.http.HttpTask), the reply handed to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.tsz.afinal.http.HttpTask;

public class HttpUtils {
	private int timeout = 15000;

	/** Replies are never cached here, so there is nothing to expire. */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		HttpTask.send(method == HttpRequest.HttpMethod.POST, url, params == null ? null : params.params(), timeout,
				new HttpTask.Result() {
					@Override
					public void done(String body, Throwable error, int code) {
						if (error == null)
							callBack.onSuccess(new ResponseInfo<String>(body));
						else
							callBack.onFailure(new HttpException(error), body);
					}
				});
	}
}
