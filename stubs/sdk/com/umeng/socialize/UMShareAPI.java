// Stand-in for Umeng's UMShareAPI: a sign-in service, so every sign-in is refused (onError, on the
// main thread).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	public static final int ACTION_AUTH = 0;
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null)
			instance = new UMShareAPI();
		return instance;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, ACTION_AUTH,
						new IllegalStateException("sign-in with " + platform + " is not available"));
			}
		});
	}
}
