/*
 * Lets the user enter an email address and ask the server to start a password reset for it. A text
 * watcher and a focus listener on the mailbox field show or hide the clear icon, and the watcher
 * also turns the reset button on or off, depending on whether the field is empty. The reset click
 * posts the email through the shared httpReques helper, and setListener registers this activity to
 * receive the reply. A parsed reply with r equal to "1" opens ForgetPasswordResetActivity with the
 * server message and the email; any other r shows the message as a toast.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ForgetPassword;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, HttpReques.HttpRequesListener{

	EditText etMailbox;
	ImageView imagMailbox;
	ImageView actionbarHome;
	TextView actionbarTitle;
	TextView tvResetMyPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		initView();
		setListener();
	}

	/**
	 * Must run after initView, because every listener here is attached to a view field that
	 * initView looks up.
	 */
	private void setListener() {
		tvResetMyPassword.setOnClickListener(this);
		httpReques.setHttpRequesListener(this);
		actionbarHome.setOnClickListener(this);
		imagMailbox.setOnClickListener(this);
		etMailbox.setOnFocusChangeListener(this);
		
		// The watcher runs only on edits: the empty field it starts with is set once the watcher is
		// in place, so the reset button starts off.
		etMailbox.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				// An empty field gives the reset button the pressed-style background, removes its
				// click listener and hides the clear icon. Any text restores the selector
				// background, the listener and the icon.
				if (s.toString().equals("")) {
					if (etMailbox.hasFocus()) {
						
					} else {
						
					}
					tvResetMyPassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_shape_press_mr));
					tvResetMyPassword.setOnClickListener(null);
					imagMailbox.setVisibility(View.GONE);
				}else {
					tvResetMyPassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
					tvResetMyPassword.setOnClickListener(ForgetPasswordActivity.this);
					imagMailbox.setVisibility(View.VISIBLE);
				}
			}
		});
		etMailbox.setText("");
	}

	private void initView() {
		etMailbox = (EditText) findViewById(R.id.et_mailbox);
		imagMailbox = (ImageView) findViewById(R.id.imag_mailbox);
		actionbarHome = (ImageView) findViewById(R.id.actionbar_home);
		actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		tvResetMyPassword = (TextView) findViewById(R.id.tv_reset_my_password);
		
		actionbarTitle.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home:
			finish();
			break;
		// Clearing the text also fires the watcher, so the reset button is switched off and the
		// icon hidden.
		case R.id.imag_mailbox:
			etMailbox.setText("");
			break;
		case R.id.tv_reset_my_password:
			sendHttpRealTimeData();
			break;
		default:
				break;
		}
	}
	
	/**
	 * Sends the field's current text as the "email" body parameter. The reply arrives in onSuccess
	 * or onFailure of this activity, which was registered as the listener.
	 */
	private void sendHttpRealTimeData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("email", etMailbox.getText().toString());
		httpReques.sendPost("http://203.0.113.10:8899/ios/26/s1", params, this);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_mailbox:
			// With focus, the icon follows the text. Without focus, an empty field hides the icon,
			// but text never makes it visible here.
			if (hasFocus) {
				if (etMailbox.getText().toString().equals("")) {
					imagMailbox.setVisibility(View.GONE);
				} else {
					imagMailbox.setVisibility(View.VISIBLE);
				}
			}else {
				if (etMailbox.getText().toString().equals("")) {
					imagMailbox.setVisibility(View.GONE);
				}
			}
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
		// A reply that fromReply cannot turn into an object ends here without any message to the
		// user.
		if (mForgetPassword == null) {
			return;
		}
		if ("1".equals(mForgetPassword.getR())) {
			Intent intent = new Intent(this, ForgetPasswordResetActivity.class);
			intent.putExtra("text", mForgetPassword.getMsg().toString());
			// The email is read from the field when the reply arrives, so it is whatever the field
			// holds at that moment.
			intent.putExtra("EMAIL", etMailbox.getText().toString());
			startActivity(intent);
		}else {
			Toast.makeText(this, ""+mForgetPassword.getMsg(), Toast.LENGTH_SHORT).show();
		}
		
	}

}
