/*
 * Shows a confirm dialog and, on the positive button, asks App to start Baidu Maps navigation from
 * the phone's location to the watch's. startNavi turns the end point into a
 * "latlng:lat,lng|name:..." destination string. It calls App.startNavi when both ends are known
 * and App.naviCheck otherwise.
 */
package com.dorravik.wemap_20151103.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.widget.CustomDialog;

/**
 * 导航对话框：确认后用百度地图客户端从手机位置(start)导航到手表位置(end)。
 * 手机还没有定位时先定位(App.naviCheck)，再导航。
 */
public class NativeDialog {
	private Context context;
	private Locations start;
	private Locations end;

	public NativeDialog(Context context, Locations start, Locations end) {
		this.context = context;
		this.start = start;
		this.end = end;
	}

	public void show() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("导航");
		builder.setMessage("是否用百度地图导航到手表位置？");
		builder.setPositiveButton("导航", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissed before navigating so the dialog does not stay open behind the map app.
				dialog.dismiss();
				startNavi();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void startNavi() {
		App app = (App) context.getApplicationContext();
		// 百度地图 URI 的终点格式，与起点 "latlng:纬度,经度|name:..." 相同
		String destination = end == null ? null : "latlng:" + end.lat + "," + end.lng + "|name:手表";
		// Example: with start null and end at (30.5, 114.3), the destination is
		// "latlng:30.5,114.3|name:手表" and the call goes to naviCheck.
		if (start == null || destination == null) {
			// naviCheck 对空终点给出提示，否则先定位手机再导航
			app.naviCheck(destination);
		} else {
			app.startNavi(start.lat, start.lng, destination);
		}
	}
}
