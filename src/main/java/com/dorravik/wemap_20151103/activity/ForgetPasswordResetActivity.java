/*
 * Shows the server message passed from ForgetPasswordActivity and lets the user request the reset
 * mail again. onCreate calls initView before setListener and setData, because both of those use
 * the views it looks up. setData keeps the "text" and "EMAIL" extras. The resend button posts the
 * stored email the same way the first screen does, and every parsed reply shows its message as a
 * toast, whatever its r code.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ForgetPassword;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

public class ForgetPasswordResetActivity extends BaseActivity implements
		View.OnClickListener, HttpReques.HttpRequesListener {
	ImageView actionbarHome;
	TextView actionbarTitle;
	TextView tv_text_password;
	String email;
	TextView tvResend;
	String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_reset_layout);
		initView();
		setListener();
		setData();
	}

	private void setData() {
		Intent intent = getIntent();
		if (intent != null) {
			// If an extra is absent, getStringExtra returns null, so text or email stays null and
			// the resend posts that value.
			text = intent.getStringExtra("text");
			email = intent.getStringExtra("EMAIL");
			tv_text_password.setText(text);
		}
	}

	private void setListener() {
		actionbarHome.setOnClickListener(this);
		tvResend.setOnClickListener(this);
		httpReques.setHttpRequesListener(this);
	}

	private void initView() {
		actionbarHome = (ImageView) findViewById(R.id.actionbar_home);
		actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		tv_text_password = (TextView) findViewById(R.id.tv_text_password);
		tvResend = (TextView) findViewById(R.id.tv_resend);

		actionbarTitle.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home:
			finish();
			break;
		case R.id.tv_resend:
			sendHttpRealTimeData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String strUrl, String content) {
		
	}

	@Override
	public void onSuccess(String strUrl, String content) {
		LogUtils.d("忘记密码 == " + content);
		ForgetPassword mForgetPassword = ForgetPassword.fromReply(content);
		// An unparsed reply returns without a toast.
		if (mForgetPassword == null) {
			return;
		}
		if ("1".equals(mForgetPassword.getR())) {
			Toast.makeText(this, ""+mForgetPassword.getMsg(), Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this, ""+mForgetPassword.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendHttpRealTimeData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("email", email);
		httpReques.sendPost("http://203.0.113.10:8899/ios/26/s1", params, this);
	}
}
