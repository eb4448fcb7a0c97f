/*
 * Home screen whose tiles each open a feature screen for the selected watch, but only after the
 * list holds a watch and one is selected. On create it registers with EventBus and loads the
 * account's watch list, which replaces App's device list and looks App.curDevice up again by
 * App.curDeviceId. Device events add, change or remove entries in that list, and a network event
 * shows a warning dialog. Back asks before exiting, and confirming ends the process.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.DeviceEvent;
import com.dorravik.wemap_20151103.event.NetConnectEvent;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class HomeActivity extends BaseActivity {
	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(click = "onClickHome", id = R.id.actionbar_home)
	ImageView mBarHome;
	@ViewInject(id = R.id.actionbar_action)
	TextView mBarAction;
	
	
	@ViewInject(click = "onClickMap", id = R.id.lyt_map)
	LinearLayout mLytMap;
	@ViewInject(click = "onClickFence", id = R.id.lyt_fence)
	LinearLayout mLytFence;
	@ViewInject(click = "onClickFoot", id = R.id.lyt_foot)
	LinearLayout mLytFoot;
	@ViewInject(click = "onClickHealthy", id = R.id.lyt_healthy)
	LinearLayout mLytHealthy;
	
	@ViewInject(click = "onClickListen", id = R.id.lyt_listen)
	LinearLayout mLytListen;
	@ViewInject(click = "onClickMsgManager", id = R.id.lyt_msg_manager)
	LinearLayout mLytMsgManager;
	@ViewInject(click = "onClickSetting", id = R.id.lyt_setting)
	LinearLayout mLytSetting;
	
	@ViewInject(click = "onClickVoice", id = R.id.lyt_voice)
	LinearLayout mLytVoice;
	@ViewInject(click = "onClickAlarm", id = R.id.lyt_watch_alarm)
	LinearLayout mLytWatchAlarm;
	@ViewInject(click = "onClickLookUp", id = R.id.lyt_watch_lookup)
	LinearLayout mLytWatchLookup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		FinalActivity.initInjectedView(this);
		
		mBarTitle.setText(R.string.tab_home);
		mBarHome.setVisibility(View.GONE);
		
		// Needed for the onEventMainThread handlers to receive events; paired with the unregister
		// in onDestroy.
		EventBus.getDefault().register(this);  
		
		//获取手表列表
		loadData();
	}
	
	public void onClickMap(View v){
		
		// The empty check runs first, so only one dialog appears; checkDeviceIsCheck also skips
		// its prompt when the list is empty.
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent;
			// Any language other than "zh" opens GeoMapActivity instead of MapActivity.
			if(!"zh".equals(lang)){
				intent = new Intent(this, GeoMapActivity.class);
			}else{
				intent = new Intent(this, MapActivity.class);
			}
			startActivity(intent);
		}
	}
	
	public void onClickFence(View v){
		
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, FenceActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClickFoot(View v){
		
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, DeviceTrackActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClickHealthy(View v){
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, HealthyActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClickListen(View v){
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, DialogActivtiy.class);
			intent.putExtra("listen", "1");// 监听号码须是手机号
			startActivity(intent);
		}
	}
	
	public void onClickMsgManager(View v){
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, MessageActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClickSetting(View v){
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, DeviceSettingActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClickVoice(View v){
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, ChatActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClickAlarm(View v){
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, ClockActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClickLookUp(View v){
		if(checkDeviceisEmpty()&&checkDeviceIsCheck()){
			Intent intent = new Intent(this, LookupWatchActivity.class);
			startActivity(intent);
		}
	}

	
	/**
	 * synchronized only serialises starting the request; the callback runs later, outside the
	 * lock.
	 */
	public synchronized  void loadData(){
		showTipsDialogs("温馨提示", "正在初始化...");
		AjaxParams params=new AjaxParams();
		addParams(params);
		params.put("account_id", userId);
		Callback callback=new Callback(tag){
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(ResultCode.FAILED);
			}
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v(HomeActivity.this.tag, "json : " + t);
				if(isSuccess){
					JsonArray jsonArrayStr = root.get("dt").getAsJsonArray();
					Gson gson = new Gson();
					ArrayList<DeviceBean> list=gson.fromJson(jsonArrayStr, 
							new TypeToken<List<DeviceBean>>(){}.getType());
					// Cleared before adding so that removed watches disappear; a null or empty
					// "dt" leaves the list empty, and both branches report "4/s1".
					App.clearDeviceList();
					if(list != null && list.size() > 0){
						App.addDeviceToList(list);
						// The current device is looked up again because the list now holds new
						// objects; an id no longer present sets it to null, which
						// checkDeviceIsCheck then reports.
						if(App.deviceMap.containsKey(App.curDeviceId)){
							App.curDevice = App.deviceMap.get(App.curDeviceId);
						}else{
							App.curDevice = null;
						}
						sendSuccess("4/s1");
					}else{
						sendSuccess("4/s1");
					}
				}else{
					sendAbnormal(message);
				}
			}
		};
		new FinalHttp().get("http://203.0.113.10:8899/ios/4/s1", params, callback);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();  
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus delivers these on the main thread, so the App list changes run there.
	 */
	public void onEventMainThread(DeviceEvent event) {
		 DeviceBean deviceBean = event.deviceBean;  
		 if(event.state == DeviceEvent.STATE.ADD){
			 App.addDeviceToList(deviceBean);
		 }else if(event.state == DeviceEvent.STATE.MODIFY){
			 App.modifyDeviceToList(deviceBean);
		 }else if(event.state == DeviceEvent.STATE.DEL){
			 App.removeDeviceFromList(deviceBean.device_id);
		 }
	}   
	
	public void onEventMainThread(NetConnectEvent event) {
		showUnchoiceDialog(-1, "网络不给力,请检查网络！");
	}   
	
	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		// After the list loads, shows the add-watch prompt if the account has no watch.
		checkDeviceisEmpty();
	}
	
	/**
	 * 检查是否有添加手表,如果没有,提示添加
	 * 
	 */
	public boolean checkDeviceisEmpty(){
		if(App.deviceList.isEmpty() || App.deviceList.size() <= 0){
			showUnchoiceDialog(-1, "当前没有手表，请先添加手表...");
			return false;
		}
		return true;
	}
	
	/**
	 * 检查是否有勾选手表,如果没有,提示勾选
	 * 
	 */
	public boolean checkDeviceIsCheck(){
		// A curDeviceId of "0" or a null curDevice counts as no watch selected, e.g. after
		// loadData could not find the stored id.
		if(!App.deviceList.isEmpty() && ("0".equals(App.curDeviceId) || App.curDevice == null)){
			showUnchoiceDialog(-1, "请勾选需要操作的手表...");
			return false;
		}
		return true;
	}
	
	@Override
	public void doConfirmDialog() {
		super.doConfirmDialog();
		Intent intent = new Intent(this, DeviceActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onAbnormal() {
		super.onAbnormal();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		JPushInterface.resumePush(this);
		// Checked again on every return to this screen, so leaving without a selection prompts
		// again.
		checkDeviceIsCheck();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Type 0 is passed, but doOperationDialog ignores the type and always exits.
			showOperationDialog(R.string.warm_prompt,"是否退出关爱德",0);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	public void doOperationDialog(int type){
		super.doOperationDialog(type);
		App.exitApp();
		// Ends the process after App.exitApp, not just this activity.
		System.exit(0);
	}
}
