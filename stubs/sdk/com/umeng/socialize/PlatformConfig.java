// Stand-in for Umeng's PlatformConfig: the sign-in stand-in refuses every sign-in, so the keys
// are not needed.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}
}
