/*
 * Shows a device's step and calorie figures one day at a time, with buttons to move between the
 * days in the server's list. loadData requests the records for the current account and device. Its
 * callback fills list, the date-keyed healthyByDate map and the static healthySetting, then calls
 * sendSuccess. When the base class reports success through onSuccess, initData shows the day held
 * in cur. onClickBefore and onClickAfter move index through list and set cur from that entry's
 * date. The healthy panel opens HealthySettingActivity.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.HealthyBean;
import com.dorravik.wemap_20151103.bean.HealthySettingBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class HealthyActivity extends BaseActivity{

	@ViewInject(click = "onClickHome", id = R.id.actionbar_home)
	ImageView mBarHome;

	@ViewInject(click = "onClickAction", id = R.id.actionbar_action)
	TextView mBarAction;

	@ViewInject(id=R.id.actionbar_title)
	TextView mBarTitle;

	@ViewInject(id=R.id.tv_date)
	TextView mDate ;

	@ViewInject(id=R.id.tv_step)
	TextView mStep ;

	@ViewInject(id=R.id.tv_calorie)
	TextView mCalorie ;

	@ViewInject(click = "onClickHealthy", id=R.id.lyt_healthy)
	LinearLayout mHealthy;
	
	@ViewInject(click = "onClickBefore",id = R.id.tv_before)
	TextView mTvBefore;
	
	@ViewInject(click = "onClickAfter",id = R.id.tv_after)
	TextView mTvAfter;

	/**
	 * healthyByDate maps a date string to its HealthyBean, and index points into list. Both are
	 * rebuilt from the same reply.
	 */
	HashMap<String,HealthyBean>healthyByDate=new HashMap<String, HealthyBean>();

	List<HealthyBean>list=new ArrayList<HealthyBean>();

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	String cur = "";

	/**
	 * Position in list of the day on screen. onClickBefore raises it and onClickAfter lowers it,
	 * so which way dates move depends on the order of the server's list.
	 */
	int index =0;

	/**
	 * Static, so the last loaded setting is kept at class level and shared by every instance.
	 */
	public static HealthySettingBean healthySetting = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy);
		FinalActivity.initInjectedView(this);
		mBarTitle.setText("健康");

		// Starts on today's date in yyyy-MM-dd format. If today has no entry in healthyByDate,
		// initData leaves the fields unchanged.
		cur = formatter.format(new Date());
		loadData();
	}

	public void onClickHome(View v) {
		finish();
	}

	public void onClickHealthy(View v){
		Intent intent=new Intent(this,HealthySettingActivity.class);
		startActivity(intent);
	}
	
	public void onClickBefore(View v){
		// Moves only while index + 1 is still inside list. With three entries, index goes 0, 1, 2,
		// and the next click shows the toast.
		if(index<list.size()-1){
			index++;
			HealthyBean bean=list.get(index);
			cur = bean.date;
			// If the new date has no entry in healthyByDate, the index step is undone.
			if(!healthyByDate.containsKey(cur)){
				index--;
			}
			initData();
		}else{
			showToast("亲前面没有数据了");
		}
		
	}
	public void onClickAfter(View v){
		// The mirror of onClickBefore: it stops at index 0 and shows the toast there.
		if(index>0){
			index--;
			HealthyBean bean=list.get(index);
			cur = bean.date;
			if(!healthyByDate.containsKey(cur)){
				index++;
			}
			initData();
		}else{
			showToast("亲后面没有数据了");
		}
	}

	public void loadData(){
		// If syncDevice returns false, no dialog is shown and no request is sent.
		if(syncDevice()){
			showTipsDialogs("提示", "请稍等。。。");
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id",App.curDeviceId);
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(HealthyActivity.this.tag,"json : "+t);
					if(isSuccess){
						// The reply root must hold a "dt" array of day records and a "health"
						// object; a missing key makes get return null, and the chained call then
						// throws.
						JsonArray jsonArrayStr=root.get("dt").getAsJsonArray();
						JsonObject health = root.get("health").getAsJsonObject();
						Gson gson=new Gson();
						list = gson.fromJson(jsonArrayStr, new TypeToken<List<HealthyBean>>() {
						}.getType());
						healthySetting = gson.fromJson(health, new TypeToken<HealthySettingBean>() {
						}.getType());
						// healthyByDate is rebuilt only for a non-empty list, so an empty reply keeps the
						// previous map. With duplicate dates, the later entry replaces the earlier
						// one.
						if(list!=null&&list.size()>0){
							healthyByDate.clear();
							for(int i=0;i<list.size();i++){
								HealthyBean healthyBean=list.get(i);
								healthyByDate.put(healthyBean.date, healthyBean);
							}
						}
						// Reports success with the request's path code, which leads to initData
						// through onSuccess.
						sendSuccess("16/s1");
					}else{
						sendAbnormal(message);
					}
				}
			};
			FinalHttp fh = new FinalHttp();
			fh.get("http://203.0.113.10:8899/ios/16/s1", params,callback);
		}
	}

	/**
	 * When cur has no entry, nothing changes, so the screen keeps the previous day's figures.
	 */
	private void initData(){
		if (healthyByDate.containsKey(cur)) {
			mDate.setText(cur);
			mStep.setText(healthyByDate.get(cur).step);
			mCalorie.setText(healthyByDate.get(cur).calorie);
		}
	}

	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		initData();
	}

	@Override
	public void onAbnormal() {
		super.onAbnormal();
	}
}
