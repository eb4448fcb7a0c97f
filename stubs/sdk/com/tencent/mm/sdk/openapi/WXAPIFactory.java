// Stand-in for the WeChat SDK's WXAPIFactory: WeChat pay is a billing service, so the IWXAPI made
// here takes no request and nothing is ever paid. A test alone may put its own IWXAPI in `installed`.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** Null outside tests. */
	public static IWXAPI installed;

	public static IWXAPI createWXAPI(Context context, String appId) {
		if (installed != null)
			return installed;
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
