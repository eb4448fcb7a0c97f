/*
 * Shows the current device's avatar, nickname and an address passed in the launching intent, and
 * lets the user dial the device's SIM number. onCreate reads the address extra. initView then
 * binds the views and hands App.curDevice to initData, which stores the number in simMobile. The
 * call button's confirm dialog reads that field later.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviModuleManager;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.widget.CustomDialog;
import com.squareup.picasso.Picasso;

/**
 * 设备电话（联系人）界面
 *
 */
public class PhoneContactsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imag_avatars; // 设备头像
	private TextView tv_names; // 设备昵称
	private TextView tv_call; // 设备拨打电话
	private TextView tv_address_s; //当前地址
	private ImageView actionbarHome;
	private TextView mBarTitles;

	/**
	 * Stays null until initData finds a current device; the dial handler checks for null and shows
	 * a toast instead of calling.
	 */
	String simMobile = null;
	
	String address = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_contacts_layout);
		// Read before initView, which writes it straight into tv_address_s; a missing extra gives
		// an empty label.
		address = this.getIntent().getStringExtra("address");
		initView();

	}

	private void initView() {

		imag_avatars = (ImageView) findViewById(R.id.imag_avatars);
		actionbarHome = (ImageView) findViewById(R.id.actionbar_home);
		tv_names = (TextView) findViewById(R.id.tv_names);
		mBarTitles = (TextView) findViewById(R.id.actionbar_title);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_address_s = (TextView) findViewById(R.id.tv_address_s);
		tv_address_s.setText(address);


		tv_call.setOnClickListener(this);
		
		DeviceBean deviceBean = App.curDevice;
		
		initData(deviceBean);

		actionbarHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneContactsActivity.this.finish();
			}
		});
	}

	private void initData(DeviceBean deviceBean) {
		// With no current device, the avatar, name and number keep their layout defaults and
		// simMobile stays null.
		if (deviceBean != null){
			// A non-empty head_icon URL is loaded into the avatar by Picasso; otherwise the
			// bundled default image is set as the view's background.
			if (!TextUtils.isEmpty(deviceBean.head_icon))
				Picasso.with(BNaviModuleManager.getActivity()).load(deviceBean.head_icon).into(imag_avatars);
			else
				imag_avatars.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.default_hend_icon));

			tv_names.setText(deviceBean.nick_name);

			simMobile = deviceBean.sim_mobile;
		}
	}

	/**
	 * 设备只能拨打电话功能
	 * 
	 * @param phone
	 */
	private void callPhone(String phone) {
		// ACTION_CALL dials at once, without the dialer's own confirm step, so the only
		// confirmation is the dialog in onClick; the platform requires the CALL_PHONE permission
		// for it.
		Intent phoneIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phone));
		startActivity(phoneIntent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_call:// 拨打设备电话

			// The builder is kept on the shared app object. The positive handler dismisses the
			// dialog before dialing, so it is closed before the call screen opens.
			app.ibuilder = new CustomDialog.Builder(PhoneContactsActivity.this);
			app.ibuilder.setTitle("提示");
			app.ibuilder.setMessage("是否要拨打设备电话？");
			app.ibuilder.setPositiveButton("拨打",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (simMobile != null)
								callPhone(simMobile);
							else
								Toast.makeText(BNaviModuleManager.getActivity(), "电话号码不正确", Toast.LENGTH_SHORT).show();
						}
					});
			app.ibuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			app.ibuilder.create().show();

			break;
		}
	}

}
