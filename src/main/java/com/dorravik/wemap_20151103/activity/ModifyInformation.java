/*
 * Edits one device property and submits it to the server. The intent supplies the action-bar
 * title, the property code "pops", which is sent as object_id, and a hint for the input. On save
 * the text must be non-empty, and for code "3" it must also pass StringUtil.isPhoneNumber. A POST
 * is then sent through the inherited httpReques with the account and device ids from App. The JSON
 * reply is parsed with Gson, and a toast reports success when r is "1" or shows the server's msg
 * otherwise.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ModifyTheDeviceInformation;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.StringUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

/**
 * 修改信息
 * 
 */
public class ModifyInformation extends BaseActivity implements View.OnClickListener,
		HttpReques.HttpRequesListener {
	private ImageView actionbar_home;// 返回
	private TextView actionbar_title;// 标题
	private TextView tv_save_modify;// 保存
	private EditText editText_modify;
	/**
	 * Title, property code and hint are read from the intent in initData.
	 */
	private String title = null;
	private String pop = null;
	private String text = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_information_layout);
		initView();
		setListener();
		// initData runs after initView because it writes to the views that initView looks up.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");// 标题
		pop = intent.getStringExtra("pops");
		text = intent.getStringExtra("text");
		editText_modify.setHint(text);
		actionbar_title.setText(title);
	}

	private void setListener() {
		actionbar_home.setOnClickListener(this);
		tv_save_modify.setOnClickListener(this);
		// httpReques is inherited from BaseActivity, and this activity receives its success and
		// failure callbacks.
		httpReques.setHttpRequesListener(this);
	}

	private void initView() {
		actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		tv_save_modify = (TextView) findViewById(R.id.tv_save_modify);
		editText_modify = (EditText) findViewById(R.id.editText_modify);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.actionbar_home:
			finish();
			break;
		// 保存
		case R.id.tv_save_modify:
			// Empty input is rejected with a toast before any property-specific check.
			if (TextUtils.isEmpty(editText_modify.getText().toString())) {
				Toast.makeText(this, "请输入修改内容", Toast.LENGTH_SHORT).show();
			} else {
				// Code "3" is the phone property and needs a valid number. Every other code is
				// sent as typed.
				if (pop.equals("3")) {// 电话
					if (StringUtil.isPhoneNumber(editText_modify.getText()
							.toString())) {
						sendHttp(editText_modify.getText().toString());
					} else {
						Toast.makeText(this, "请输入正确号码", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					sendHttp(editText_modify.getText().toString());
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送网络请求 提交修改内容
	 * 
	 * @param content
	 */
	private void sendHttp(String content) {
		// Sent as form body fields: the account id and current device id from App, the property
		// code and the new text.
		RequestParams params = new RequestParams();
		params.addBodyParameter("account_id", App.mAccountBean.account_id);
		params.addBodyParameter("device_id", App.curDeviceId);
		params.addBodyParameter("object_id", pop);
		params.addBodyParameter("content", content);
		httpReques.sendPost("http://203.0.113.10:8899/ios/23/s1", params, this);

	}

	@Override
	public void onFailure(String url, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String url, String content) {
		Gson gson = new Gson();
		ModifyTheDeviceInformation modify = gson.fromJson(content,
				ModifyTheDeviceInformation.class);

		// r "1" means the change was saved. The activity stays open in both cases, and a null msg
		// shows as the text "null" through the + "" concatenation.
		if (modify.getR().equals("1")) {// 修改成功
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, modify.getMsg() + "", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
