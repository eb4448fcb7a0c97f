/*
 * Shows the user's income and the actions built on it: moving the income into call credit, a
 * withdrawal option that only shows a notice, a QR code invite screen and a revenue guide.
 * onCreate finds the views and attaches the listeners, and every onResume resets the two option
 * backgrounds and posts the account id to fetch the income. The JSON reply is parsed with Gson
 * into DataItemMake, and the amount text is updated only when its r field equals "1". That text is
 * later read by onClickTurn, so its value gates the transfer.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DataItemMake;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

/**
 * 我要赚钱
 */
public class MakeMoneyActivity extends BaseActivity implements
		View.OnClickListener, HttpReques.HttpRequesListener {
	private ImageView actionbar_home;
	private TextView actionbar_title, tv_income_amount;
	private RelativeLayout rlTurnIntoCalls , rlRevenueGuide, rlApplicationForWithdrawal;
	private RelativeLayout mItemQrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_money_layout);
		initView();
		// Listeners attach to the fields that initView assigns, so initView must run first;
		// setListener also registers this activity to receive httpReques results.
		setListener();

	}

	private void initData() {
		sendhttp();
	}

	private void sendhttp() {
		RequestParams params = new RequestParams();
		// Only the account id is posted; the reply comes back through onSuccess or onFailure, and
		// both ignore the flag argument.
		params.addBodyParameter("account_id", userId);
		httpReques.sendPost(
				"http://203.0.113.10:8899/ios/35/s1", params, this);
	}

	private void setListener() {
		actionbar_home.setOnClickListener(this);
		rlTurnIntoCalls.setOnClickListener(this);
		rlApplicationForWithdrawal.setOnClickListener(this);
		mItemQrCode.setOnClickListener(this);
		rlRevenueGuide.setOnClickListener(this);
		httpReques.setHttpRequesListener(this);

	}

	private void initView() {
		actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		tv_income_amount = (TextView) findViewById(R.id.tv_income_amount);
		rlTurnIntoCalls = (RelativeLayout) findViewById(R.id.rl_turn_into_calls);
		rlRevenueGuide = (RelativeLayout) findViewById(R.id.rl_revenue_guide);
		rlApplicationForWithdrawal = (RelativeLayout) findViewById(R.id.rl_application_for_withdrawal);
		mItemQrCode = (RelativeLayout) findViewById(R.id.item_qr_code);
		actionbar_title.setText("我要赚钱");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_home:
			this.finish();
			break;
		case R.id.rl_turn_into_calls:
			onClickTurn();
			break;
		case R.id.rl_application_for_withdrawal://申请提现
			// The pressed option gets rectangle_2 and the other gets rectangle_1, the reverse of
			// what onClickTurn sets.
			rlTurnIntoCalls.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_1));
			rlApplicationForWithdrawal.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_2));
			Toast.makeText(MakeMoneyActivity.this,
					"申请提现功能近期会开启，敬请期待",
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.item_qr_code:
			onClickQrCode();
			break;
		case R.id.rl_revenue_guide://收益指南
			Intent revenue = new Intent(this,RevenueGuideActivity.class);
			startActivity(revenue);
			Toast.makeText(MakeMoneyActivity.this, "收益指南",
					Toast.LENGTH_SHORT).show();
		// This case has no break, so it falls into default, which only breaks, and nothing more
		// runs.
		default:
			break;
		}

	}
	/**
	 * 转入话费
	 */
	private void onClickTurn() {
		rlTurnIntoCalls.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_2));
		rlApplicationForWithdrawal.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_1));
		// The amount text must parse as a number: for example "49.5" shows the minimum-amount
		// toast, while "50" opens TurnIntoCallsActivity with that text in the "text" extra.
		if (Double.parseDouble(tv_income_amount.getText().toString()) >= 50) {
			Intent intent = new Intent(this, TurnIntoCallsActivity.class);
			intent.putExtra("text", tv_income_amount.getText().toString());
			startActivity(intent);

		} else {
			Toast.makeText(MakeMoneyActivity.this,
					"转入话费金额需要大于等于50元",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击二维码
	 */
	public void onClickQrCode()
	{
    Intent intent = new Intent(this, QRCode.class);
    intent.putExtra("url", App.mAccountBean.invite_url);
    // The name extra is the empty string when no device is selected.
    intent.putExtra("name", App.curDevice == null ? "" : App.curDevice.nick_name);
    startActivity(intent);
		
	}

	@Override
	public void onFailure(String flag, String error) {
		Toast.makeText(MakeMoneyActivity.this, error, Toast.LENGTH_SHORT).show();
		return;
	}

	@Override
	public void onSuccess(String flag, String content) {
		LogUtils.d("我的收益=="+content);
		Gson gson = new Gson();
		DataItemMake ms = gson.fromJson(content, DataItemMake.class);
		// Any other r value leaves the amount showing its previous text.
		if (ms.getR().equals("1")) {
			tv_income_amount.setText(ms.getAmount_income());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both options are reset to rectangle_1 and the income is fetched again on every resume,
		// so returning from another screen shows the amount anew.
		rlTurnIntoCalls.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_1));
		rlApplicationForWithdrawal.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_1));
		initData();
	}
}
