/*
 * Confirmation page after a watch is bound, reading the "auth" and "msg" extras. Unless auth
 * equals "2", it opens a dialog showing msg. Either dialog button, like the OK text, starts
 * MapActivity with the "sw" extra, and the home icon finishes the page. onCreate finds the views,
 * then attaches listeners, then reads the extras, so the dialog is built only after the layout
 * exists.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.widget.CustomDialog;

/**
 * 绑定成功的页面
 *
 */
public class BindSuccessfullyActivity extends BaseActivity {
	
	
	ImageView actionbar_home;//返回键
	TextView actionbar_title;//标题
	TextView tv_ok;//确定
	private String auth;
	private String link;
	private String msg;

	/*------------------------------初始化的数据-----------------------------------------*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindsuccessfully_layout);
		initView();
		setListener();
		initData();

	}



	private void initData() {
		Intent intent=getIntent();
		auth=intent.getStringExtra("auth");
		msg=intent.getStringExtra("msg");
		// A missing auth or any value other than "2" shows the dialog; for example auth "1" shows
		// it and "2" skips it.
		if (auth == null || !auth.equals("2")) {
			setDialogBind(msg,App.mAccountBean.auth_link);
		}
		
	}


	public void setDialogBind(String msg,String url) {
		// The builder is kept in the shared app.ibuilder field, replacing whatever builder was
		// stored there before.
		app.ibuilder = new CustomDialog.Builder(this);
		app.ibuilder.setTitle(R.string.warm_prompt);
		app.ibuilder.setMessage(msg);
		app.ibuilder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons behave the same: the dialog closes and MapActivity opens.
						// This page is not finished, so it stays on the back stack.
						dialog.dismiss();
						Intent intent = new Intent(BindSuccessfullyActivity.this,MapActivity.class);
						intent.putExtra("sw", "sw");
						startActivity(intent);
					}
				});

		app.ibuilder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(BindSuccessfullyActivity.this,MapActivity.class);
						intent.putExtra("sw", "sw");
						startActivity(intent);
					}
				});
		app.ibuilder.create().show();
	}



	/**   
	 * 设置监听事件
	 */
	private void setListener() {
		actionbar_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BindSuccessfullyActivity.this.finish();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A short toast shows before MapActivity is opened with the same "sw" extra the
				// dialog buttons use.
				Toast.makeText(app, "-----------------", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(BindSuccessfullyActivity.this, MapActivity.class);
				intent.putExtra("sw", "sw");
				startActivity(intent);
			}
		});
	}

	
	

	/**
	 * 控件的初始化
	 */
	private void initView() {
		actionbar_home=(ImageView) findViewById(R.id.actionbar_home);
		actionbar_title=(TextView) findViewById(R.id.actionbar_title);
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		
	}
	
	
	
}
