/*
 * Lets the user create a new alarm clock or edit an existing one, then saves it to a server.
 * onCreate reads the "type" extra and, when editing, the "clock" extra, and initData fills the
 * time picker, name, on/off switch and type checkmarks from them. The click handlers keep the
 * chosen state in curClockOnOff and curClockType. onClickAction copies the inputs into clockBean
 * and sends them as JSON through optionClock. A successful reply posts a ClockAddModifyEvent on
 * EventBus with the first returned clock.
 */
package com.dorravik.wemap_20151103.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ClockBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.ClockAddModifyEvent;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.widget.TimePicker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class AddModifyClockActivity extends BaseActivity implements OnClickListener{

	// 添加和修改
	public static final String TYPE_ADD="1";
	public static final String TYPE_MODIFY="2";
	@ViewInject(id=R.id.actionbar_title) TextView mBarTitle;
	@ViewInject(id=R.id.actionbar_action,click="onClickAction") TextView mBarAction;
	@ViewInject(id=R.id.actionbar_home,click="onClickHome") ImageView mBarHome;
	
	@ViewInject(id=R.id.tv_name) EditText mTvName;
	@ViewInject(click="onClickOnOff",id=R.id.checkbox_onoff) ImageView mImgOnoff;
	@ViewInject(click="onClickOne",id=R.id.tv_one) TextView mTvOne;
	@ViewInject(click="onClickOneDay",id=R.id.tv_one_day) TextView mTvOneDay;
	@ViewInject(id=R.id.tp_picker) TimePicker mTimePicker;
	
	String type="";
	/**
	 * "0" or "1", set by onClickOne or onClickOneDay and sent as clock_type.
	 */
	String curClockType="0";
	/**
	 * "1" for on and "0" for off, kept in step with mImgOnoff's tag.
	 */
	String curClockOnOff="1";
	/** 当前要修改的闹钟对象 */
	ClockBean clockBean = new ClockBean();
	// 选择器监听
	TimePicker.OnChangeListener timeChangeListener = new TimePicker.OnChangeListener() {
		@Override
		public void onChange(int hourOfDay, int min) {
			Log.i("tag", "onTimeChanged====    " + hourOfDay + "-" + min);
		}
	};
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_modify);
		FinalActivity.initInjectedView(this);
		mBarTitle.setText("闹钟");
		mBarAction.setText(R.string.save);
		
		// 得到类型
		type = getIntent().getStringExtra("type");
		// In modify mode the edited clock, including its clock_id, arrives as a Serializable extra
		// and replaces the empty bean.
		if (type.equals(TYPE_MODIFY)) {
			// 得到需要修改的闹钟的信息
			clockBean = (ClockBean) getIntent().getSerializableExtra("clock");
		}
		initData();
	}
	
	public void initData() {
		
		// 初始化数据
		if (type.equals(TYPE_MODIFY)) {
			// 修改
			mTimePicker.setHourOfDay(Integer.parseInt(clockBean.clock_time.substring(0,
					2)));
			mTimePicker.setMinute(Integer.parseInt(clockBean.clock_time.substring(3,
					5)));
			
			curClockOnOff = clockBean.onoff;
			curClockType = clockBean.clock_type;
			
			mTvName.setText(clockBean.name);
			
			if (clockBean.onoff.equals("1")) {
				// 开启
				mImgOnoff.setTag("1");
				mImgOnoff.setImageResource(R.drawable.setting_on);
			}else {
				// 关闭
				mImgOnoff.setTag("0");
				mImgOnoff.setImageResource(R.drawable.setting_off);
			}
			// Type "1" checks the tv_one_day option, and any other value checks tv_one.
			if (curClockType.equals("1")) {
				Drawable mOff = getResources().getDrawable(R.drawable.check_off);
				Drawable mOn = getResources().getDrawable(R.drawable.check_on);

				mTvOne.setCompoundDrawablesWithIntrinsicBounds(mOff, null, null, null);
				mTvOneDay.setCompoundDrawablesWithIntrinsicBounds(mOn, null, null, null);
				
			}else {
				Drawable mOff = getResources().getDrawable(R.drawable.check_off);
				Drawable mOn = getResources().getDrawable(R.drawable.check_on);

				mTvOne.setCompoundDrawablesWithIntrinsicBounds(mOn, null, null, null);
				mTvOneDay.setCompoundDrawablesWithIntrinsicBounds(mOff, null, null, null);
			}
			
		}else {
			// 添加
			mTimePicker.setHourOfDay(0);
			mTimePicker.setMinute(0);
			mImgOnoff.setTag("1");
			curClockOnOff="1";
			mImgOnoff.setImageResource(R.drawable.setting_on);
		}
		mTimePicker.setOnChangeListener(timeChangeListener);
	}
	
	/** 点击了打开关闭 */
	public void onClickOnOff(View v) {
		// Flips the state stored in the clicked view's tag, then updates the field and the icon to
		// match.
		if (v.getTag().toString().equals("1")) {
			mImgOnoff.setTag("0");
			curClockOnOff="0";
			mImgOnoff.setImageResource(R.drawable.setting_off);
		}else {
			mImgOnoff.setTag("1");
			curClockOnOff="1";
			mImgOnoff.setImageResource(R.drawable.setting_on);
		}
	}
	
	/** 选择闹钟类型 1 */
	public void onClickOneDay(View v) {
		
		// Moves the checkmark to tv_one_day, leaving tv_one unchecked.
		curClockType = "1";
		
		Drawable mOff = getResources().getDrawable(R.drawable.check_off);
		Drawable mOn = getResources().getDrawable(R.drawable.check_on);

		mTvOne.setCompoundDrawablesWithIntrinsicBounds(mOff, null, null, null);
		mTvOneDay.setCompoundDrawablesWithIntrinsicBounds(mOn, null, null, null);
		
	}
	/** 选择闹钟类型 0 */
	public void onClickOne(View v) {
		
		// Moves the checkmark to tv_one, leaving tv_one_day unchecked.
		curClockType = "0";
		
		Drawable mOff = getResources().getDrawable(R.drawable.check_off);
		Drawable mOn = getResources().getDrawable(R.drawable.check_on);

		mTvOne.setCompoundDrawablesWithIntrinsicBounds(mOn, null, null, null);
		mTvOneDay.setCompoundDrawablesWithIntrinsicBounds(mOff, null, null, null);
		
	}
	
	/** 主页 */
	public void onClickHome(View v) {
		finish();
	}
	/** 保存按钮 */
	public void onClickAction(View v) {
		
		// Only an empty name is rejected, so a name of spaces is still saved.
		if (mTvName.getText().toString().equals("")) {
			showToast("闹钟名字不能为空");
		}else {
			// 名字不为空
			// 得到时间
			int hour = mTimePicker.getHourOfDay();
			int minute = mTimePicker.getMinute();

			// Zero-pads both parts into "HH:mm", the same form initData parses, so 9 and 5 become
			// "09:05" and 14 and 30 become "14:30".
			StringBuffer datetimesb = new StringBuffer("");
			if (hour < 10) {
				datetimesb.append("0" + hour + ":");
			} else {
				datetimesb.append(hour + ":");
			}

			if (minute < 10) {
				datetimesb.append("0" + minute);
			} else {
				datetimesb.append(minute);
			}
			
			// clockBean is updated before the JSON is built, so the request carries the new
			// values.
			clockBean.name = mTvName.getText().toString();
			clockBean.clock_time = datetimesb.toString();
			clockBean.clock_type = curClockType;
			clockBean.onoff = curClockOnOff;
			
			// The server key for the time is "time", not clock_time.
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("clock_id", clockBean.clock_id);
			jsonObject.addProperty("onoff", clockBean.onoff);
			jsonObject.addProperty("time", clockBean.clock_time);
			jsonObject.addProperty("name", clockBean.name);
			jsonObject.addProperty("clock_type", clockBean.clock_type);
			
			// 向服务器提交
			String objectId = TYPE_ADD;
			if (type.equals(TYPE_MODIFY)) {
				objectId = TYPE_MODIFY;
			}
			optionClock(objectId, jsonObject.toString());
		}
	
	}
	
	public void optionClock(final String object_id,final String related) {
		// When syncDevice() returns false, no request is sent and nothing is saved.
		if (!syncDevice()) {
			return;
		}
		AjaxParams params = new AjaxParams();
		addParams(params);
		// related carries the clock's JSON string, while the other parameters name the account,
		// device and operation.
		params.put("account_id", userId);
		params.put("device_id", App.curDeviceId);
		params.put("object_id", object_id);
		params.put("related", related);
		Callback callback = new Callback(tag) {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On a network failure, ResultCode.FAILED is posted to the activity's handler.
				AddModifyClockActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v(AddModifyClockActivity.this.tag, "json : " + t);
				// isSuccess, root and message are Callback fields, read here after
				// super.onSuccess(t) has run.
				if (isSuccess) {
			
					 // The reply must hold a "clock" array. Only its first element is posted, as
					 // ADD or MODIFY according to object_id.
					 JsonArray jsonArrayStr = root.get("clock").getAsJsonArray();
					 Gson gson = new Gson();
					 List<ClockBean> list = gson.fromJson(jsonArrayStr, new TypeToken<List<ClockBean>>(){}.getType());
					 if(list!=null&&list.size()>0) {
						 ClockAddModifyEvent event = new ClockAddModifyEvent();
						 if (AddModifyClockActivity.TYPE_ADD.equals(object_id)) {
							 event.state = ClockAddModifyEvent.STATE.ADD;
						 }else{
							 event.state = ClockAddModifyEvent.STATE.MODIFY;
						 }
						 event.clockBean = list.get(0);
						 EventBus.getDefault().post(event);
						 
					 }
					 // Success is reported even when the returned list is empty and no event was
					 // posted.
					 AddModifyClockActivity.this.sendSuccess("20/s1");
				}else{
					AddModifyClockActivity.this.sendAbnormal(message);
				}
			}
			
		};
		// The save is sent as a GET request, with all parameters in the query.
		new FinalHttp().get("http://203.0.113.1:8899/ios/20/s1", params, callback);
	}
	
	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		// 操作成功
		showToast("保存成功");
		finish();
		
	}
	@Override
	public void onAbnormal() {
		super.onAbnormal();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
