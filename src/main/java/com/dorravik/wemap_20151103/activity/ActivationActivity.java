/*
 * Shows the activation code passed in the "code" extra under a fixed title and, from its button,
 * opens ActivationWebViewActivity; the back icon closes the screen.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

public class ActivationActivity extends BaseActivity implements View.OnClickListener {
	ImageView actionbar_home;
	TextView actionbar_title;
	TextView activation_button;
	TextView tv_code;
	String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_layout);
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, replacing the "" default, and
			// that null is what initData puts in tv_code.
			code = intent.getStringExtra("code");
		}

		// initView must run first, since setListener and initData both use the views it looks up.
		initView();
		setListener();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		actionbar_title.setText("添加手表");
		tv_code.setText(code);
	}

	private void setListener() {
		actionbar_home.setOnClickListener(this);
		activation_button.setOnClickListener(this);

	}

	private void initView() {
		actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		activation_button = (TextView) findViewById(R.id.activation_button);
		tv_code = (TextView) findViewById(R.id.tv_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home:
			finish();
			break;
		case R.id.activation_button:// 跳转到激活操作界面
			setActivation();

			break;
		}

	}

	private void setActivation() {
		Intent intent = new Intent(this, ActivationWebViewActivity.class);

		startActivity(intent);
	}
}
