/*
 * Shows the alarm clocks of the current device and sends toggle and delete operations for them to
 * the server. loadData fetches the "clock" JSON array into the activity's own list, and onSuccess
 * pushes that list into the adapter. The row callbacks record currentPosition before acting, and
 * the ClockAddModifyEvent handler later uses it to replace the edited row. Both request callbacks
 * report through sendSuccess with a code string, and onSuccess compares those same strings.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.ClockAdapter;
import com.dorravik.wemap_20151103.bean.ClockBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.ClockAddModifyEvent;
import com.dorravik.wemap_20151103.event.ClockAddModifyEvent.STATE;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ClockActivity extends BaseActivity {

	@ViewInject(id = R.id.clocklist)
	ListView mClockListView;

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;

	@ViewInject(id = R.id.actionbar_action, click = "onClickAction")
	TextView mBarAction;
	
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;

	/**
	 * Built in onCreate and fed with list through setListData after every change to list.
	 */
	private ClockAdapter mAdapter = null;
	/**
	 * Holds the clocks in display order, so a row position is also an index into this list.
	 */
	private List<ClockBean> list = new ArrayList<ClockBean>();

	// 记录当前操作的position
	private int currentPosition = 0;// 初始从0开始
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock);
		// Must follow setContentView so the @ViewInject ids resolve against this layout, and must
		// come before the injected fields are used below.
		FinalActivity.initInjectedView(this);
		// Registration lets onEventMainThread receive ClockAddModifyEvent; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);

		mBarTitle.setText("闹钟");
		mBarAction.setText(R.string.add);

		mAdapter = new ClockAdapter(this);

		mClockListView.setAdapter(mAdapter);

		loadData();
	}

	public void onClickHome(View v) {
		finish();
	}
	
	/* 添加闹钟 */
	public void onClickAction(View v) {
		// The editor opens only when syncDevice() returns true.
		if (syncDevice()) {
			Intent intent = new Intent(this, AddModifyClockActivity.class);
			intent.putExtra("type", AddModifyClockActivity.TYPE_ADD);
			startActivity(intent);
		}
	}

	/**
	 * Fetched clocks are appended to list as it stands; the list is not cleared first.
	 */
	public void loadData() {
		if (syncDevice()) {
			showTipsDialogs("提示", "请稍等。。。");
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(ClockActivity.this.tag, "json : " + t);
					if (isSuccess) {
						// root, isSuccess and message are read from the Callback base class, which
						// fills them in the super.onSuccess call above.
						JsonArray jsonArrayStr = root.get("clock").getAsJsonArray();
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic type List<ClockBean>,
						// so Gson builds ClockBean elements rather than untyped maps.
						List<ClockBean> flist = gson.fromJson(jsonArrayStr, new TypeToken<List<ClockBean>>() {}.getType());
						if (flist != null) {
							list.addAll(flist);
							sendSuccess("19/s1");
						} else {
							sendEmpty();
						}
					} else {
						sendAbnormal(message);
					}
				}

			};
			FinalHttp http = new FinalHttp();
			http.get("http://203.0.113.1:8899/ios/19/s1", params, callback);
		}
	}

	/**
	 * Stores the tapped row so the MODIFY event can put the edited clock back at the same index.
	 */
	public void onItemClick(ClockBean clockBean, int position) {
		currentPosition = position;
		Intent intent = new Intent(this, AddModifyClockActivity.class);
		intent.putExtra("type", AddModifyClockActivity.TYPE_MODIFY);
		intent.putExtra("clock", clockBean);
		startActivity(intent);
	}

	/**
	 * The delete request carries only clock_id, and "3" is the object_id that optionClock treats
	 * as a delete.
	 */
	public void onDelClick(ClockBean clockBean, int position) {
		currentPosition = position;
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("clock_id", clockBean.clock_id);
		optionClock(position, "3", jsonObject.toString());
	}

	/*
	 * 开启、关闭闹钟
	 */
	public void onOnOffClick(ClockBean clockBean, int position) {
		currentPosition = position;
		String s = "";
		// Any value other than "1", such as "0", becomes "1", so the request always asks for the
		// opposite of the shown state.
		if (clockBean.onoff.equals("1")) {
			s = "0";
		} else {
			s = "1";
		}
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("clock_id", clockBean.clock_id);
		jsonObject.addProperty("onoff", s);

		// The clock's time, name and type go with the new onoff value, so the request describes
		// the whole clock and not only the switch.
		jsonObject.addProperty("time", clockBean.clock_time);
		jsonObject.addProperty("name", clockBean.name);
		jsonObject.addProperty("clock_type", clockBean.clock_type);

		optionClock(position, AddModifyClockActivity.TYPE_MODIFY, jsonObject.toString());
	}

	/*
	 * 闹钟设置
	 */
	public void optionClock(final int position, final String object_id, String related) {
		// On success, a delete removes the row at position, and any other object_id replaces that
		// row with the first clock the server returns.
		if (syncDevice()) {
			AjaxParams params = new AjaxParams();
			addParams(params);
			params.put("account_id", userId);
			params.put("device_id", App.curDeviceId);
			params.put("object_id", object_id);
			params.put("related", related);
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mHandler.sendEmptyMessage(ResultCode.FAILED);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v(ClockActivity.this.tag, "json : " + t);
					if (isSuccess) {
						JsonArray jsonArrayStr = root.get("clock").getAsJsonArray();
						Gson gson = new Gson();
						List<ClockBean> list1 = gson.fromJson(jsonArrayStr, new TypeToken<List<ClockBean>>() {
						}.getType());
						// The delete branch ignores the returned array and removes by the position
						// captured when the request was made.
						if (object_id.equals("3")) {
							list.remove(position);
						} else {
							// If the array is empty or null, the row is left as it was, yet
							// success is still reported below.
							if (list1 != null && list1.size() > 0) {
								ClockBean clock = list1.get(0);
								list.remove(position);
								list.add(position, clock);
							}
						}
						sendSuccess("20/s1");
					} else {
						sendAbnormal(message);
					}
				}
			};
			FinalHttp http = new FinalHttp();
			http.get("http://203.0.113.1:8899/ios/20/s1", params, callback);
		}
	}
	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		// Only operation results show a toast, but both the load result and operation results
		// refresh the adapter.
		if (serverCode.equals("20/s1")) {
			showToast("操作成功！");
		}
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
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, so the adapter
	 * can be changed directly.
	 */
	public void onEventMainThread(ClockAddModifyEvent event) {
		ClockBean clockBean = event.clockBean;

		if (STATE.ADD == event.state) {
			list.add(clockBean);
			mAdapter.setListData(list);
		} else if (STATE.MODIFY == event.state) {
			// Uses the index stored by onItemClick: after a tap on row 2, list[2] is swapped for
			// the edited clock.
			list.remove(currentPosition);
			list.add(currentPosition, clockBean);
			mAdapter.setListData(list);
		} else if (STATE.DEL == event.state) {
		}

		// Runs for every state, including DEL, which leaves list unchanged.
		mAdapter.notifyDataSetChanged();
	}

}
