/*
 * Lists the current device's fences from the server, then lets the user add, edit, delete or
 * switch each one on and off. Loading uses one endpoint, and deleting and toggling share another
 * that takes a status of "-1", "0" or "1". The local list changes only after the server confirms.
 * Results from the add/edit screen come back as FenceAddModifyEvent through EventBus, which is
 * registered in onCreate and unregistered in onDestroy. The adapter is refreshed from the shared
 * list.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.FenceAdapter;
import com.dorravik.wemap_20151103.bean.FenceBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.FenceAddModifyEvent;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;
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

public class FenceActivity extends BaseActivity {
	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(click = "onClickAction", id = R.id.actionbar_action)
	TextView mBarAction;
	@ViewInject(click = "onClickHome", id = R.id.actionbar_home)
	ImageView mBarHome;
	@ViewInject(id = R.id.fencelist)
	ListView mFenceListView;

	/**
	 * Taken from the App instance, started in onCreate and stopped in onDestroy.
	 */
	public  LocationClient locationClient;
	
	
	private FenceAdapter mAdapter = null;
	/**
	 * The backing data shared by loading, deleting and toggling, and by the event handler, and
	 * pushed into the adapter with setListData.
	 */
	private List<FenceBean> list = new ArrayList<FenceBean>();
	/**
	 * The index of the fence last opened for editing, which a MODIFY event later replaces in
	 * place.
	 */
	private int currentPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fence);
		// Must run before any annotated field is used, or those view fields stay null.
		FinalActivity.initInjectedView(this);
		// Lets the editor's FenceAddModifyEvent reach onEventMainThread while this screen exists.
		EventBus.getDefault().register(this);

		mBarTitle.setText(R.string.security_guard);
		mBarAction.setText(R.string.add);

		mAdapter = new FenceAdapter(this);
		mFenceListView.setAdapter(mAdapter);
		
		
		  locationClient = ((App) getApplication()).mLocationClient;
	      locationClient.start(); 
		
		
		loadData();

	}

	public void onClickHome(View v) {
		finish();
	}

	public void onClickAction(View v) {
		// Nothing happens unless syncDevice returns true.
		if (syncDevice()) {
			// A new fence opens on the watch's position: a watch that has reported none gets no editor.
			if (TextUtils.isEmpty(App.curDevice.location.bd_lonlat) || TextUtils.isEmpty(App.curDevice.location.lonlat)) {
				showToast("设备地址不对,或没有位置信息");
				return;
			}
			Intent intent = fenceEditorIntent();
			intent.putExtra("type", AddModifyFenceActivity.TYPE_ADD);
			intent.putExtra("deviceId", App.curDeviceId);
			startActivity(intent);
		}
	}

	/** Adding and editing open the fence editor of the map chosen in the settings. */
	private Intent fenceEditorIntent() {
		// Both the English and the Chinese label of the map setting pick the Google editor, and
		// any other value, missing included, falls back to AddModifyFenceActivity.
		String mapType = SPUtil.getDefault(this).getValue("map");
		if("Google Map".equals(mapType) || "谷歌地图".equals(mapType)){
			return new Intent(this, AddModifyGeoFenceActivity.class);
		}
		return new Intent(this, AddModifyFenceActivity.class);
	}

	public void loadData() {
		if (syncDevice()) {
			showTipsDialogs("提示", "请稍等。。。");
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			// The success branch reads isSuccess, root and message after super.onSuccess(t) has
			// run.
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(FenceActivity.this.tag, "json : " + t);
					if (isSuccess) {
						JsonArray jsonArrayStr = root.get("fence").getAsJsonArray();
						Gson gson = new Gson();
						// The TypeToken keeps the generic element type so Gson builds FenceBean
						// objects rather than plain maps.
						List<FenceBean> flist = gson.fromJson(jsonArrayStr,
								new TypeToken<List<FenceBean>>() {
								}.getType());
						if (flist != null) {
							// Appends to the existing list rather than replacing it.
							list.addAll(flist);
							sendSuccess("11/s1");
						} else {
							sendEmpty();
						}
					}else{
						sendAbnormal(message);
					}

				}
			};
			FinalHttp finals = new FinalHttp();
			finals.get("http://203.0.113.10:8899/ios/11/s1", params, callback);

		}
	}

	public void onItemClick(FenceBean fenceBean, int position) {
		currentPosition = position;

		Intent intent = fenceEditorIntent();
		intent.putExtra("fence", fenceBean);
		intent.putExtra("type", AddModifyFenceActivity.TYPE_MODIFY);
		intent.putExtra("deviceId", App.curDeviceId);
		startActivity(intent);
	}

	public void onDelClick(FenceBean fenceBean, int position) {
		// Deletion goes through the same request as toggling, with status "-1".
		delFence(fenceBean, position, "-1");
	}

	public void onOnOffClick(FenceBean fenceBean, int position) {
		// Flips the status, so "1" sends "0", and any other value, "0" included, sends "1".
		delFence(fenceBean, position, fenceBean.status.equals("1") ? "0" : "1");
	}

	public void delFence(FenceBean fenceBean, final int position, final String status) {
		if (syncDevice()) {
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			params.put("fence_id", fenceBean.fence_id);
			// This one status value decides whether the server deletes the fence or switches it on
			// or off.
			params.put("status", status);
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(FenceActivity.this.tag, "json : " + t);
					if (isSuccess) {
						// The position was captured at click time, and the list is changed only
						// after the server reports success.
						if (status.equals("-1")) {
							list.remove(position);
						} else if (status.equals("0")) {
							list.get(position).status="0";
						} else if (status.equals("1")) {
							list.get(position).status="1";
						}
						sendSuccess("13/s1");
					}else{
						sendAbnormal(message);
					}

				}
			};
			FinalHttp finals = new FinalHttp();
			finals.get("http://203.0.113.10:8899/ios/13/s1", params, callback);

		}
	}

	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		// Copies the current list into the adapter and redraws.
		mAdapter.setListData(list);
		mAdapter.notifyDataSetChanged();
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
		// Matches the start in onCreate.
		locationClient.stop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void onEventMainThread(FenceAddModifyEvent event) {
		FenceBean fenceBean = event.fenceBean;
		// ADD appends the fence and MODIFY swaps out the item at currentPosition. DEL leaves the
		// list unchanged, and only the redraw below runs.
		if (event.state == FenceAddModifyEvent.STATE.ADD) {
			list.add(fenceBean);
			mAdapter.setListData(list);
		} else if (event.state == FenceAddModifyEvent.STATE.MODIFY) {
			list.remove(currentPosition);
			list.add(currentPosition, fenceBean);
			mAdapter.setListData(list);
		} else if (event.state == FenceAddModifyEvent.STATE.DEL) {
		}
		mAdapter.notifyDataSetChanged();
	}
}
