/*
 * Read-only payment order reply holding the status r and a nested Weixin object. That object
 * carries the appid, mch_id, prepay_id and nonce_str strings as text, with no setters.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 微信支付下单结果 (38/s1)
 */
public class WeixinPayData {
    private String r;
    /**
     * Null if the reply has no weixin object.
     */
    private Weixin weixin;

    public String getR() {
        return r;
    }

    public Weixin getWeixin() {
        return weixin;
    }

    /**
     * 统一下单返回的预支付信息
     */
    public static class Weixin {
        private String appid;
        private String mch_id;
        private String prepay_id;
        private String nonce_str;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }
    }
}
