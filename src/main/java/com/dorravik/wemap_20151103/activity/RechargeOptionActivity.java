/*
 * Lists six top-up options and shows the device's SIM number and balance fetched from the server.
 * Each onResume posts the account, the current device and a fixed object id, and onSuccess parses
 * the JSON reply with Gson to fill the phone and balance views. Tapping an option, by its text or
 * by its row, opens the payment screen with the displayed phone number and that option's two
 * amounts.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.PhoneDatasXi;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

/**
 * 续费充值界面显示
 *
 */
public class RechargeOptionActivity extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener{
	private ImageView actionbar_home;
	private TextView actionbar_title;
	private TextView textView_phone;
	private TextView tv_balance;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private LinearLayout ll4;
	private LinearLayout ll5;
	private LinearLayout ll6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_option_layout);

		initView();
		setListener();
		initData();
	}
	private void initData() {
		actionbar_title.setText("续费充值");
	}
	
	/**
	 * Sends account_id from the base class's userId, device_id from App.curDeviceId and object_id
	 * "3" as POST body fields; this screen is passed as the listener for the reply.
	 */
	public void sendHttp(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("account_id", userId);
		params.addBodyParameter("device_id", App.curDeviceId);
		params.addBodyParameter("object_id","3");
		httpReques.sendPost("http://203.0.113.10:8899/ios/3/s1", params, this);
	}

	private void setListener() {
		httpReques.setHttpRequesListener(this);
		actionbar_home.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		ll6.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the request runs on every resume, the number and balance are fetched again each
		// time the user comes back from the payment screen.
		sendHttp();
	}

	private void initView() {
		actionbar_home = (ImageView) findViewById(R.id.actionbar_home);//回退
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		textView_phone = (TextView) findViewById(R.id.textView_phone);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv1 = (TextView) findViewById(R.id.tv_money_1);
		tv2 = (TextView) findViewById(R.id.tv_money_2);
		tv3 = (TextView) findViewById(R.id.tv_money_3);
		tv4 = (TextView) findViewById(R.id.tv_money_4);
		tv5 = (TextView) findViewById(R.id.tv_money_5);
		tv6 = (TextView) findViewById(R.id.tv_money_6);
		ll1 = (LinearLayout) findViewById(R.id.ll_money_1);
		ll2 = (LinearLayout) findViewById(R.id.ll_money_2);
		ll3 = (LinearLayout) findViewById(R.id.ll_money_3);
		ll4 = (LinearLayout) findViewById(R.id.ll_money_4);
		ll5 = (LinearLayout) findViewById(R.id.ll_money_5);
		ll6 = (LinearLayout) findViewById(R.id.ll_money_6);

	}

	public void weChatIntent(String amount_of_money,String actual_to_account) {
		Intent i = new Intent(this, WeChatPaymentActivity.class);
		// getText returns a CharSequence, so the phone extra is stored as one; before the first
		// successful reply it holds the layout's initial text.
		i.putExtra("phone",textView_phone.getText());
		i.putExtra("amount_of_money",amount_of_money);
		i.putExtra("actual_to_account",actual_to_account);
		startActivity(i);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_home: // 回退
			finish();
			break;
		// A text and its row share a case, so both start the same payment. Each option passes
		// amount_of_money then actual_to_account, for example "100" and "106" for the second
		// option.
		case R.id.tv_money_1:
		case R.id.ll_money_1:
			weChatIntent("50","52");
			break;
		case R.id.tv_money_2:
		case R.id.ll_money_2:
			weChatIntent("100","106");
			break;
		case R.id.tv_money_3:
		case R.id.ll_money_3:
			weChatIntent("200", "214");
			break;
		case R.id.tv_money_4:
		case R.id.ll_money_4:
			weChatIntent("300","322");
			break;
		case R.id.tv_money_5:
		case R.id.ll_money_5:
			weChatIntent("500","540");
			break;
		case R.id.tv_money_6:
		case R.id.ll_money_6:
			weChatIntent("1000","1100");
			break;

		}
	}

	@Override
	public void onSuccess(String url, String content) {
		LogUtils.d(content);
		  Gson gson = new Gson();  
		  PhoneDatasXi mPhone = gson.fromJson(content, PhoneDatasXi.class);  
		  // A null parse result, or any r other than "1", leaves both views unchanged; malformed
		  // JSON makes Gson throw JsonSyntaxException out of this callback.
		  if(mPhone != null && "1".equals(mPhone.getR())){
			  textView_phone.setText(mPhone.getSim_mobile());
			  tv_balance.setText(mPhone.getBalance());
		  }
	}

	/**
	 * A failed request is ignored, so the views keep whatever they showed before.
	 */
	@Override
	public void onFailure(String url, String msg) {
		
	}
}
