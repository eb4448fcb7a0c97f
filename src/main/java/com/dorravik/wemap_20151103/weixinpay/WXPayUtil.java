/*
 * Signs WeChat Pay app payment requests and builds the attachment text for recharge orders. init
 * must run before rechargeToServer, which reads preferences through the stored application
 * context.
 */
package com.dorravik.wemap_20151103.weixinpay;

import android.content.Context;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.bean.WeixinPayData;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信 APP 支付: 给调起支付的请求签名
 */
public class WXPayUtil {
	/** 商户平台的 API 密钥 */
	private static final String API_KEY = "YOUR_WECHAT_PAY_API_KEY";
	private static WXPayUtil instance = new WXPayUtil();
	private Context context;

	public static WXPayUtil getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 秒级时间戳
	 */
	public long genTimeStamp() {
		// Whole seconds: 12345678 ms becomes 12345.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * request 的签名: 参数按名字排序拼成 key=value&..., 加上 &key=API_KEY, 取 MD5 大写
	 */
	public String getAppMap(WeixinPayData data, PayReq request) {
		// The field names are already in ascending order, from appid to timestamp. The API key is
		// appended last, outside that order.
		String text = "appid=" + request.appId
				+ "&noncestr=" + request.nonceStr
				+ "&package=" + request.packageValue
				+ "&partnerid=" + request.partnerId
				+ "&prepayid=" + request.prepayId
				+ "&timestamp=" + request.timeStamp
				+ "&key=" + API_KEY;
		return AppUtils.md5(text).toUpperCase();
	}

	/**
	 * 订单附加数据: 充值的账号和设备
	 */
	public String rechargeToServer() {
		// Example: user id 42 and device 7 give "42|7".
		return SPUtil.getDefault(context).getId() + "|" + App.curDeviceId;
	}
}
