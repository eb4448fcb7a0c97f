// Stand-in for Umeng's SHARE_MEDIA: the platforms a sign-in can be asked of.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN
}
