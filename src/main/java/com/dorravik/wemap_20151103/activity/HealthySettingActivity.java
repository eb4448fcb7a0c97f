/*
 * Edits a watch's step-counting settings: a start and end time, weight, distance and an on/off
 * switch. initData fills the form from the shared HealthyActivity.healthySetting, or from the
 * field hints when there is none. Tapping a time field builds a new popup TimePicker seeded from
 * that field's "HH:mm" text, and its confirm button writes the time back only if start stays
 * before end. Save packs the window, weight and distance into one JSON string and sends it in a
 * GET request, while the switch sends a separate request. The success override copies the form
 * values back into the shared setting.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.widget.TimePicker;
import com.google.gson.JsonObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class HealthySettingActivity extends BaseActivity{

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(click = "onClickHome", id = R.id.actionbar_home)
	ImageView mBarHome;
	@ViewInject(click = "onClickSave", id = R.id.actionbar_action)
	TextView mBarAction;
	

	@ViewInject(click = "onClickStartTime", id = R.id.rly_start_time)
	RelativeLayout mStartTime;
	@ViewInject(click = "onClickEndTime", id = R.id.rly_end_time)
	RelativeLayout mEndTime;
	@ViewInject(click = "onClickStartTime", id = R.id.tv_start_time_value)
	EditText mStartTimeValue;
	@ViewInject(click = "onClickEndTime", id = R.id.tv_end_time_value)
	EditText mEndTimeValue;
	@ViewInject(click = "onClickOnOff", id = R.id.checkbox_onoff)
	ImageView mCheckOnOff;
	@ViewInject( id = R.id.tv_weight_value)
	EditText mWeight;
	@ViewInject( id = R.id.tv_distance_value)
	EditText mDistance;
	
	
	// 时间选择器相关
		PopupWindow mDTPPopupWindow;
		// 开启或关闭时间String格式
		String startTimeStr = null;
		String endTimeStr = null;
		// 开启或关闭时间毫秒格式
		long startTimeMillisecond = 0;
		/**
		 * Both millisecond values come from parsing "HH:mm" alone, so they share the formatter's
		 * default date and compare only the time of day; they are re-read from the fields each
		 * time the picker opens.
		 */
		long endTimeMillisecond = 0;
		TimePicker tp_picker = null;
		/**
		 * Only logs each change; the chosen time is read from the picker when confirm is pressed.
		 */
		TimePicker.OnChangeListener timeChangeListener = new TimePicker.OnChangeListener() {
			public void onChange(int hourOfDay, int minute) {
				Log.i("tag", "onTimeChanged====    "+hourOfDay+"-"+minute);
			}
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_setting);
		FinalActivity.initInjectedView(this);

		mBarTitle.setText("记步设置");
		mBarAction.setText("保存");
		
		
		initData();
	}
	
	
	/**
	 * The stored times are expected as "start-end", e.g. "08:00-20:00" splits into "08:00" and
	 * "20:00"; without a setting the hints are copied in as real text so the picker has an "HH:mm"
	 * value to parse.
	 */
	private void initData(){
		if(HealthyActivity.healthySetting != null){
			if("1".equals(HealthyActivity.healthySetting.setp_onoff)){
				mCheckOnOff.setImageResource(R.drawable.setting_on);
			}else{
				mCheckOnOff.setImageResource(R.drawable.setting_off);
			}
			String[] times = HealthyActivity.healthySetting.times.split("-");
			mStartTimeValue.setText(times[0]);
			mEndTimeValue.setText(times[1]);
			mWeight.setText(HealthyActivity.healthySetting.kg);
			mDistance.setText(HealthyActivity.healthySetting.cm);
		}else{
			mStartTimeValue.setText(mStartTimeValue.getHint());
			mEndTimeValue.setText(mEndTimeValue.getHint());
		}
	}
	
	public void onClickSave(View v){
		JsonObject jsonObject = new JsonObject();
		// Joined with "-" so that initData can split the saved value back into the two fields.
		jsonObject.addProperty("times", mStartTimeValue.getText().toString()+"-"+mEndTimeValue.getText().toString());
		// An empty weight or distance is sent as "0", not as an empty string.
		jsonObject.addProperty("kg", (mWeight.getText().toString().equals("") ? "0" : mWeight.getText().toString()));
		jsonObject.addProperty("cm", (mDistance.getText().toString().equals("") ? "0" : mDistance.getText().toString()));
		
		save(jsonObject.toString());
	}
	
	// 选择开始时间
			public void onClickStartTime(View v) {
				// A new popup and picker are built on every tap and anchored to the bottom centre
				// of the layout root.
				initDTPPopupWindowView(true);
				mDTPPopupWindow.showAtLocation((View) findViewById(R.id.lyt_healthy_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			
			// 选择结束时间
			public void onClickEndTime(View v) {
				initDTPPopupWindowView(false);
				mDTPPopupWindow.showAtLocation((View) findViewById(R.id.lyt_healthy_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
	
	        /**
		 * 初始化时间选择器
		 * 
		 * @param isStartTime true：选择开始时间，false：选择结束时间
		 */
		public void initDTPPopupWindowView(final boolean isStartTime) {
			View view = this.getLayoutInflater().inflate(R.layout.track_date_time_dialog, null);

			// Full screen width from App.mScreenWidth, with height fitted to the picker layout.
			mDTPPopupWindow = new PopupWindow(view, App.mScreenWidth,
					LayoutParams.WRAP_CONTENT);
			mDTPPopupWindow.setAnimationStyle(R.style.AnimationLRSliding);
			mDTPPopupWindow.setOutsideTouchable(true);
			// Because the popup does not take focus, key events still reach the activity, where
			// onKeyDown closes the popup on back.
			mDTPPopupWindow.setFocusable(false);
			mDTPPopupWindow.update();
			mDTPPopupWindow.setOnDismissListener(new MyOnDismissListener(
					mDTPPopupWindow));

			tp_picker = (TimePicker) view.findViewById(R.id.tp_picker);
			Button confirm = (Button) view.findViewById(R.id.confirm);

			String t;
			
			if(isStartTime)
			{
				t=mStartTimeValue.getText().toString();
			}else
			{
				t=mEndTimeValue.getText().toString();
			}
			
			// Both bounds are parsed again so the confirm check compares against the other field's
			// current value.
			startTimeMillisecond = strToDate(mStartTimeValue.getText().toString().trim(),
					"HH:mm").getTime();
			endTimeMillisecond = strToDate(mEndTimeValue.getText().toString().trim(), "HH:mm").getTime();

			// The fixed offsets require exactly "HH:mm": "07:30" gives hour 7 and minute 30, while
			// any other shape makes substring or parseInt throw.
			tp_picker.setHourOfDay(Integer.parseInt(t.substring(0, 2)));
			tp_picker.setMinute(Integer.parseInt(t.substring(3, 5)));
			tp_picker.setOnChangeListener(timeChangeListener);

			// 确定
			confirm.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					int hour = tp_picker.getHourOfDay();
					int minute = tp_picker.getMinute();

					StringBuffer datetimesb = new StringBuffer();

					// Zero-pads both parts, e.g. hour 7 and minute 5 become "07:05", so the text
					// matches the "HH:mm" parse format.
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
					

					if(isStartTime)
					{
						startTimeStr = datetimesb.toString();
						startTimeMillisecond = strToDate(startTimeStr, "HH:mm").getTime();
						
						// Strict comparison: an equal start and end is rejected too, e.g. start
						// 09:00 against end 08:00 shows the toast and leaves the field unchanged.
						if(startTimeMillisecond <endTimeMillisecond)
						{
							mStartTimeValue.setText(startTimeStr);
						}else
						{
							Toast.makeText(HealthySettingActivity.this, R.string.end_dy_start, Toast.LENGTH_LONG).show();
						}
						
						
					}else
					{
						endTimeStr =  datetimesb.toString();
						endTimeMillisecond = strToDate(endTimeStr, "HH:mm").getTime();
						
						if(startTimeMillisecond<endTimeMillisecond)
						{
							mEndTimeValue.setText(endTimeStr);
						}else
						{
							Toast.makeText(HealthySettingActivity.this, R.string.end_dy_start, Toast.LENGTH_LONG).show();
						}
						
					}
					
					// Reached after both acceptance and rejection, so the popup always closes on
					// confirm.
					if (mDTPPopupWindow != null)
						mDTPPopupWindow.dismiss();
				}

			});

		}
			/**
			 * Parses with a ParsePosition, so text that does not match the format yields null
			 * instead of a ParseException; each call builds a new formatter.
			 */
			public static Date strToDate(String strDate,String format) {
				
				SimpleDateFormat formatter = new SimpleDateFormat(format);
				ParsePosition pos = new ParsePosition(0);
				return formatter.parse(strDate, pos);
			}
	
	//实现PopupWindow监听对象方法onDismiss()，实现自动关闭
	class MyOnDismissListener implements PopupWindow.OnDismissListener {
		PopupWindow mPopupWindow = null;
		
		MyOnDismissListener(PopupWindow popupWindow) {
			mPopupWindow = popupWindow;
		}
		
		@Override
		public void onDismiss() {
			// The reference is cleared after dismissing, so later calls on this listener do
			// nothing.
			if(mPopupWindow != null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		}
		
	}
	
	public void onClickHome(View v){
		finish();
	}
	
	/**
	 * Reads the current state from App.curDevice rather than from the form and requests the
	 * opposite value.
	 */
	public void onClickOnOff(View v){
		if("1".equals(App.curDevice.status.step_onoff))
		{
			changeOnOff("0");
		}else
		{
			changeOnOff("1");
		}
	}
	
	/**
	 * 启用或停止计步功能
	 * @param onoff 1：启用，0：停止
	 */
	public void changeOnOff(final String onoff){
		
		//检测是否可以与设备通信
				if(syncDevice()){
					// Requests are sent only when syncDevice returns true; the dialog stays up
					// until the base class handles the result.
					showTipsDialogs("提示","请稍等。。。");
					AjaxParams params=new AjaxParams();
					addParams(params);
					params.put("account_id", userId);
					params.put("device_id", App.curDeviceId);
					params.put("object_id", "1");
					params.put("onoff", onoff);
					Callback callback=new Callback(tag){
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							mHandler.sendEmptyMessage(ResultCode.FAILED);
						}
						public void onSuccess(String t) {
							super.onSuccess(t);
							LogUtil.v(HealthySettingActivity.this.tag, "onSuccess : " + t);
							// On success both the device status and the shared setting take the
							// new value, so reopening either screen shows it; "7/s1" is passed as
							// the server code.
							if(isSuccess){
								App.curDevice.status.step_onoff = onoff;
								if(HealthyActivity.healthySetting != null)
									HealthyActivity.healthySetting.setp_onoff = onoff;
								sendSuccess("7/s1");
							}else{
								sendAbnormal(message);
							}
						}
					} ;
					new FinalHttp().get("http://203.0.113.10:8899/ios/7/s1", params, callback);
				}
	}
	
	
	/**
	 * 手表计步设置
	 */
	public void save(final String related){
		
		//检测是否可以与设备通信
		if(syncDevice()){
			showTipsDialogs("提示","请稍等。。。");
			AjaxParams params=new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			params.put("object_id", "1");
			// "related" carries the JSON string built in onClickSave.
			params.put("related", related);
			Callback callback=new Callback(tag){
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(HealthySettingActivity.this.tag, "onSuccess : " + t);
					if(isSuccess){
						sendSuccess("23/s1");
					}else{
						sendAbnormal(message);
					}
				}
			};
			new FinalHttp().get("http://203.0.113.10:8899/ios/23/s1", params, callback);
		}
	}
	
	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		if(HealthyActivity.healthySetting != null){
			HealthyActivity.healthySetting.cm = mDistance.getText().toString();
			HealthyActivity.healthySetting.kg = mWeight.getText().toString();
			HealthyActivity.healthySetting.times = mStartTimeValue.getText().toString()+"-"+mEndTimeValue.getText().toString();
			initData();
		}
		showToast("指令已发送");
	}
	
	@Override
	public void onAbnormal() {
		super.onAbnormal();
		
	}
	
	@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean result = false;
				// Back first closes an open time picker and consumes the key; otherwise the
				// default handling runs.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && mDTPPopupWindow != null && mDTPPopupWindow.isShowing()){
					mDTPPopupWindow.dismiss();
					result = true;
				}else{
					result = super.onKeyDown(keyCode, event);
				}
				return result;
			}
}
