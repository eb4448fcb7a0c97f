// Stand-in for afinal's AjaxCallBack: what FinalHttp calls, on the main thread, when a request ends.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status, or 0 when no reply came; strMsg: the reply body or the error. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
