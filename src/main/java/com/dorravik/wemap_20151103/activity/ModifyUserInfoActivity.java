/*
 * Edits the user's name, mobile number or email, chosen by the "title" extra. That extra sets the
 * bar title and the object_id sent to the server (2, 3 or 4). Save checks the input is non-empty,
 * shows a progress dialog and sends a GET with FinalHttp and a Callback. The callback passes
 * failure to the base class's mHandler, and on a successful reply calls sendSuccess or
 * sendAbnormal. The onSuccess override then writes the value into the AccountBean from spUtil,
 * saves it, hides the keyboard and closes the screen.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改个人信息
 * 
 * 
 */
public class ModifyUserInfoActivity extends BaseActivity {

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_action)
	TextView mBarAction;
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;

	@ViewInject(id = R.id.editText)
	EditText editText;

	@ViewInject(id = R.id.tv_save, click = "onClickSave")
	TextView tvSave;

	/**
	 * title picks the field being edited. value starts as the current value from the intent and is
	 * replaced by the edited text in save, which onSuccess then stores.
	 */
	String title = "";
	String value = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_info);
		// Must run before mBarTitle and editText are used below, since injection fills them in.
		FinalActivity.initInjectedView(this);

		title = getIntent().getStringExtra("title");
		value = getIntent().getStringExtra("value");

		// Any other title leaves the bar text from the layout.
		if (title.equals("name")) {
			mBarTitle.setText("姓名");
		} else if (title.equals("mobile")) {
			mBarTitle.setText("手机号码");
		} else if (title.equals("email")) {
			mBarTitle.setText("邮箱");
		}

		editText.setText(value);
	}

	// 返回
	public void onClickHome(View v) {
		finish();
	}

	// 保存
	public void onClickSave(View v) {
		save();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void sendAbnormal(String message) {
		super.sendAbnormal(message);
	}

	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		// The stored account is updated only for the field named by title, then saved back through
		// spUtil.
		AccountBean account = spUtil.getUserInfo();
		if (title.equals("name")) {
			account.nick_name = value;
		} else if (title.equals("mobile")) {
			account.mobile = value;
		} else if (title.equals("email")) {
			account.email = value;
		}

		showToast("修改成功");
		spUtil.saveLoginInfo(account);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		finish();
	}

	/**
	 * Rejects only null or an empty string, so whitespace-only text passes. On rejection a dialog
	 * is shown and false is returned.
	 */
	public boolean checkValue(String value) {
		boolean ok = true;
		if (value == null || "".equals(value)) {
			showUnchoiceDialog(-1, "修改内容不能为空");
			ok = false;
		}

		return ok;
	}

	public void save() {
		// The field is updated before the request, so onSuccess saves exactly the text that was
		// sent.
		value = editText.getText().toString();
		if (checkValue(value)) {
			requestModify(value);
		}
	}

	public void requestModify(String value) {
		showTipsDialogs("提示", "正在修改个人信息");
		AjaxParams params = new AjaxParams();
		// The inherited addParams fills params first, then the account id, object id and content
		// are added.
		addParams(params);
		params.put("account_id", userId);
		// Field codes are 2 for name, 3 for mobile and 4 for email, and an unknown title sends no
		// object_id.
		if (title.equals("name")) {
			params.put("object_id", "2");
		} else if (title.equals("mobile")) {
			params.put("object_id", "3");
		} else if (title.equals("email")) {
			params.put("object_id", "4");
		}
		params.put("content", value);

		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A transport failure is passed to the base class's handler as ResultCode.FAILED.
				ModifyUserInfoActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v(ModifyUserInfoActivity.this.tag, "json : " + t);
				// isSuccess and message are read after super.onSuccess(t) has handled the reply.
				// Success goes to sendSuccess with the request path, and anything else goes to
				// sendAbnormal.
				if (isSuccess) {
					ModifyUserInfoActivity.this.sendSuccess("22/s1"); // 修改个人信息成功
				} else {
					ModifyUserInfoActivity.this.sendAbnormal(message);
				}
			}
		};
		// The parameters go out as a GET request to the 22/s1 path, with the result handled by the
		// callback above.
		new FinalHttp().get("http://203.0.113.10:8899/ios/22/s1", params, callback);
	}

}
