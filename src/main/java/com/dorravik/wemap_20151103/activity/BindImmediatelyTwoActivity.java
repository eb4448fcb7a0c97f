/*
 * Second step of binding a watch: it takes the IMEI passed in the "code" extra, shows it, and has
 * the user type the watch password. Tapping add posts the inherited userId, the IMEI and the
 * password through the inherited httpReques. This activity is also the listener for the reply. A
 * reply whose r is "1" opens BindSuccessfullyActivity with the has_auth value, and any other reply
 * toasts the server message. The clear icon follows the input: hidden when the input is empty,
 * shown when it has text.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AddedSuccessfully;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

/**
 * 立刻绑定第二个页面
 */
public class BindImmediatelyTwoActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, HttpReques.HttpRequesListener {

	ImageView actionbar_home;// 返回键
	TextView actionbar_title;// 标题
	EditText edEnterTheWatchNumber;// 输入手表到密码
	ImageView image_enter_the_watch_number;// 清空
	private TextView imei_nb;
	TextView tv_add_watch;
	/**
	 * IMEI read from the "code" extra in onCreate. If the extra is absent it stays null, so the
	 * label reads "IMEI:null" and the request sends a null imei.
	 */
	String code;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_immediately_two_layout);
		Intent intent = getIntent();
		if (intent != null) {
			code = intent.getStringExtra("code");
		}
		// initView must run after the extra is read because it prints code into the label, and
		// setListener must follow initView because it attaches listeners to the views found there.
		initView();
		setListener();

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		/**
		 * ----------------------------------获取数据回调定义---------------------
		 */
		httpReques.setHttpRequesListener(this);
		actionbar_home.setOnClickListener(this);
		tv_add_watch.setOnClickListener(this);
		image_enter_the_watch_number.setOnClickListener(this);
		edEnterTheWatchNumber.setOnFocusChangeListener(this);
		edEnterTheWatchNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText("") from the clear icon, so clearing
				// also hides the icon.
				if (s.toString().equals("")) {
					if (!edEnterTheWatchNumber.hasFocus()) {

					}
					image_enter_the_watch_number.setVisibility(View.GONE);
				} else {
					image_enter_the_watch_number.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 控件的初始化
	 */
	private void initView() {
		edEnterTheWatchNumber = (EditText) this.findViewById(R.id.ed_enter_the_watch_number);
		actionbar_home = (ImageView) this.findViewById(R.id.actionbar_home);
		image_enter_the_watch_number = (ImageView) this.findViewById(R.id.image_enter_the_watch_number);
		actionbar_title = (TextView) this.findViewById(R.id.actionbar_title);
		imei_nb = (TextView) findViewById(R.id.imei_nb);
		imei_nb.setText("IMEI:" + code);
		tv_add_watch = (TextView) this.findViewById(R.id.tv_add_watch);

		actionbar_title.setText("绑定手表");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清空输入框的内容
		case R.id.image_enter_the_watch_number:
			edEnterTheWatchNumber.setText("");
			break;
		case R.id.tv_add_watch:// 添加

			// TextUtils.isEmpty treats null and zero length as empty; whitespace-only input passes
			// and is sent unchanged.
			if (!TextUtils.isEmpty(edEnterTheWatchNumber.getText())) {
				String password = edEnterTheWatchNumber.getText().toString();
				LogUtils.d("code==" + code);
				getHttpInvesData(password);
			} else {
				Toast.makeText(this, "请填写", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.actionbar_home:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ed_enter_the_watch_number:
			// With focus gained the icon simply mirrors emptiness.
			if (hasFocus) {
				if (edEnterTheWatchNumber.getText().toString().equals("")) {
					image_enter_the_watch_number.setVisibility(View.GONE);
				} else {
					image_enter_the_watch_number.setVisibility(View.VISIBLE);
				}
			} else {
				// On losing focus the icon is only ever hidden; a non-empty field keeps it
				// visible.
				if (edEnterTheWatchNumber.getText().toString().equals("")) {
					image_enter_the_watch_number.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the form body for the bind call; the reply comes back through onSuccess or onFailure
	 * below.
	 */
	private void getHttpInvesData(String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("account_id", userId);
		params.addBodyParameter("imei", code);
		params.addBodyParameter("password", password);
		httpReques.sendPost("http://203.0.113.10:8899/ios/41/s1", params, this);
	}

	/**
	 * Failure just toasts the message and leaves the input as typed so the user can retry.
	 */
	@Override
	public void onFailure(String url, String msg) {
		Toast.makeText(BindImmediatelyTwoActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String url, String content) {
		LogUtils.d(content);
		Gson gson = new Gson();
		AddedSuccessfully added = gson.fromJson(content, AddedSuccessfully.class);
		// Only the exact string "1" counts as success; for example "0" falls to the else branch
		// and shows the server msg.
		if (added.getR().equals("1")) {
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
			Intent intent2 = new Intent(this, BindSuccessfullyActivity.class);
			// has_auth is passed on as "auth", where BindSuccessfullyActivity uses it to decide
			// whether to show its dialog.
			intent2.putExtra("auth", added.getHas_auth());
			intent2.putExtra("msg", "成功");
			startActivity(intent2);
		} else {
			// Concatenating with "" turns a null msg into the text "null" instead of passing null
			// to the toast.
			Toast.makeText(this, "" + added.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}
