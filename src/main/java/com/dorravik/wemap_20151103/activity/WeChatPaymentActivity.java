/*
 * Confirms a top-up order and starts WeChat Pay. The caller supplies the phone, the payment amount
 * and the credited amount as string extras; onCreate registers a ServiceAliveReceiver and the
 * WeChat app id, then binds views, listeners and text. Tapping confirm posts the account, device
 * and amount to the order endpoint through httpReques. Its JSON reply is parsed into
 * WeixinPayData, and when r is "1" a PayReq is built from the returned fields, signed by WXPayUtil
 * and handed to the WeChat app. The receiver is unregistered in onDestroy.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.WeixinPayData;
import com.dorravik.wemap_20151103.receiver.ServiceAliveReceiver;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.weixinpay.WXPayUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

/**
 * 微信支付界面
 */
public class WeChatPaymentActivity extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener {

    private ServiceAliveReceiver mReceiver;
    private WXPayUtil mWxPayUtil;
    private TextView tvProductDescription; // 产品描述
    private TextView tvRechargeNumber; // 充值号码
    private TextView tvActualPayment; // 实际付款金额
    private TextView tvConfirmPayment; // 确认付款
    private ImageView actionbarHome; // title home
    private TextView actionbarTitle; // title
    private TextView tvActualToAccount; // 实际充值到号码账户
    /**
     * Holds the amount that recharge parsed and rounded to two decimals.
     */
    private double mPrice;
    private String mOrderName = "示例商品";
    private String phone = null;  //  充值的手机号码
    private String amount = null;  // 微信支付的金额
    private String account = null; // 实际充值到手机账户
    /**
     * Created in a field initializer, before onCreate runs, with this activity as its context.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(this, App.APP_ID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_payment_layout);

        // Registered first and paired with unRegister in onDestroy.
        registerBroadcast();

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        amount = intent.getStringExtra("amount_of_money");
        account = intent.getStringExtra("actual_to_account");

        // Registration comes before any sendReq, which happens only after the order reply arrives.
        api.registerApp(App.APP_ID);

        initView();
        setListener();
        initData();

    }

    /**
     * 设置数据
     */
    private void initData() {
        tvRechargeNumber.setText(phone);
        // The extras are shown with "元" appended as they are, so a missing extra displays as
        // "null元".
        tvActualPayment.setText(amount + "元");
        tvActualToAccount.setText(account + "元");
    }

    private void setListener() {
        actionbarHome.setOnClickListener(this);
        tvConfirmPayment.setOnClickListener(this);
        // Makes this activity the listener on the shared httpReques, so the order reply reaches
        // onSuccess or onFailure below.
        httpReques.setHttpRequesListener(this);
    }

    private void initView() {
        // The WXPayUtil singleton is initialised with this activity each time the screen is
        // created.
        mWxPayUtil = WXPayUtil.getInstance();
        mWxPayUtil.init(this);
        tvProductDescription = (TextView) findViewById(R.id.tv_product_description); // 产品描述
        tvRechargeNumber = (TextView) findViewById(R.id.tv_recharge_number); // 充值号码
        tvActualPayment = (TextView) findViewById(R.id.tv_actual_payment); // 实际付款金额
        tvConfirmPayment = (TextView) findViewById(R.id.tv_confirm_payment); // 确认付款
        tvActualToAccount = (TextView) findViewById(R.id.tv_actual_to_account); // 实际到号码账务
        actionbarHome = (ImageView) findViewById(R.id.actionbar_home); // title home
        actionbarTitle = (TextView) findViewById(R.id.actionbar_title); // title
        actionbarTitle.setText("订单确认");
    }


    /**
     * Parses amount, formats it with "#.00" and parses it again; for example "12.5" becomes
     * "12.50" and then 12.5. Any parse failure, including a null or non-numeric amount, shows a
     * toast and returns false.
     */
    private boolean recharge() {
        boolean isRechargeSuccess = false;
        try {
            mPrice = Double.parseDouble(amount);
            DecimalFormat df = new DecimalFormat("#.00");
            mPrice = Double.parseDouble(df.format(mPrice));
            LogUtils.d("mPrice==" + mPrice);
            isRechargeSuccess = true;
        } catch (Exception e) {
            Toast.makeText(this, "请输入合法数字", Toast.LENGTH_SHORT).show();
        }
        return isRechargeSuccess;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home: // title home
                finish();
                break;
            case R.id.tv_confirm_payment: // 微信确认支付
                wxpay();
                break;
        }
    }

    /**
     * 微信支付
     */
    public void wxpay() {
        double money = Double.valueOf(amount);

        /*
         * 金额换算成分（最小单位），且必须是整数
         */
        LogUtils.d("i==" + money);
        // Converts yuan to fen. Math.round absorbs double error: 0.29 times 100 is
        // 28.999999999999996, which rounds to 29.
        money *= 100;
        long lp = Math.round(money);
        LogUtils.d("lp==" + lp);
        sendHttpWeixin();
    }

    /**
     * POST 微信支付下单接口
     */
    private void sendHttpWeixin() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", userId);
        params.addBodyParameter("device_id", App.curDeviceId);
        // Sends the caller's original amount string, in yuan as displayed.
        params.addBodyParameter("money", amount); // 微信支付金额
        // The reply is delivered to this activity's onSuccess or onFailure through the listener
        // set in setListener.
        httpReques.sendPost("http://203.0.113.10:8899/ios/38/s1", params, this);
    }

    protected String getWxPayAttach(WXPayUtil wxPay) {
        // Protected, so a subclass can change what is taken from WXPayUtil.rechargeToServer.
        return wxPay.rechargeToServer();
    }

    protected void registerBroadcast() {
        if (null == mReceiver) {
            mReceiver = new ServiceAliveReceiver();
        }
        mReceiver.register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is non-null here because registerBroadcast creates it in onCreate.
        mReceiver.unRegister();
    }


    @Override
    public void onFailure(String url, String msg) {
        // "" + msg turns a null message into the text "null" instead of passing null to the toast.
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String url, String content) {
        LogUtils.d("微信支付后台返回 == " + content);
        Gson gson = new Gson();
        WeixinPayData mPay = gson.fromJson(content, WeixinPayData.class);
        // Only r equal to "1" goes on to payment; any other value ends here with no message shown.
        if (mPay.getR().equals("1")) { //成功
            PayReq request = new PayReq();
            request.appId = mPay.getWeixin().getAppid();
            // The merchant id from the reply becomes partnerId, and prepay_id and nonce_str are
            // copied across unchanged.
            request.partnerId = mPay.getWeixin().getMch_id();
            request.prepayId = mPay.getWeixin().getPrepay_id();
            // The fixed package value that WeChat Pay expects for app payments.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = mPay.getWeixin().getNonce_str();
            request.timeStamp = "" + WXPayUtil.getInstance().genTimeStamp();
            // The signature is computed from the filled request, so it must be set after every
            // other field, including the local timestamp just above.
            request.sign = WXPayUtil.getInstance().getAppMap(mPay, request);
            LogUtils.d("sign == " + WXPayUtil.getInstance().getAppMap(mPay, request));
            // Passes the signed request to the WeChat app, which carries out the payment.
            api.sendReq(request);
        }
    }
}
