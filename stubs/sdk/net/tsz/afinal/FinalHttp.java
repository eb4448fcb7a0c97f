// Stand-in for afinal's FinalHttp: real GET/POST over HttpURLConnection (see HttpTask),
// the reply handed to the AjaxCallBack on the main thread.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpTask;

public class FinalHttp {

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(false, url, params, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(true, url, params, callBack);
	}

	private void send(boolean post, String url, AjaxParams params, final AjaxCallBack<String> callBack) {
		HttpTask.send(post, url, params == null ? null : params.params(), 30000, new HttpTask.Result() {
			@Override
			public void done(String body, Throwable error, int code) {
				if (error == null)
					callBack.onSuccess(body);
				else
					callBack.onFailure(error, code, body);
			}
		});
	}
}
