package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dorravik.wemap_20151103.activity.BaseActivity;
import com.dorravik.wemap_20151103.bean.WeixinPayData;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.weixinpay.WXPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import net.tsz.afinal.http.AjaxParams;

/** The common request parameters every screen adds, and the WeChat pay request's sign. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignatureTest {
	@Test
	public void addParamsPutsTimeSignatureAndDefaults() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
		long before = System.currentTimeMillis();
		AjaxParams params = new AjaxParams();
		activity.addParams(params);
		Map<String, Object> sent = params.params();

		long t = Long.parseLong((String) sent.get("t"));
		assertTrue(t >= before && t <= System.currentTimeMillis());
		assertEquals(AppUtils.getInstanceUtils(activity).getSignature(t), sent.get("signature"));
		assertEquals("1", sent.get("app_build"));
		assertEquals("en", sent.get("lang"));
	}

	@Test
	public void signatureIsMd5OfTimeAndKey() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
		assertEquals("568951bba9e2df8fd0980f6fbcd7740b", activity.mAppUtils.getSignature(1446508800000L));
	}

	@Test
	public void payRequestSignIsUpperMd5OfSortedFieldsAndKey() {
		PayReq request = new PayReq();
		request.appId = "wx0001";
		request.partnerId = "1900000109";
		request.prepayId = "wx2015110312";
		request.packageValue = "Sign=WXPay";
		request.nonceStr = "n0nce";
		request.timeStamp = "1446508800";
		assertEquals("B74AFADD321CB42F8BA10AE6822AFA87", WXPayUtil.getInstance().getAppMap(new WeixinPayData(), request));
	}
}
