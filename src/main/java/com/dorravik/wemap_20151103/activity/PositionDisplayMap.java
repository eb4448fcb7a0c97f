/*
 * Shows the current device as one marker on a map, placed at a "longitude,latitude" string from
 * the launching intent, and opens an info window with the intent's address when the marker is
 * tapped. initData reads the extras and setMapBaidu prepares the map, but the marker is drawn only
 * from the map-loaded callback. The marker carries the device in its extra bundle for
 * showInfoWindow. The app-wide location client is started here and stopped in onDestroy.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.tools.AppUtils;

public class PositionDisplayMap extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {

	private ImageView actionbar_home;
	private TextView actionbar_title;

	private MapView mMapView = null;

	private BaiduMap mBaiduMap = null;

	private String address = null;

	private LocationClient locationClient;

	CoordinateConverter converter = new CoordinateConverter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_display_map_layout);

		initView();
		setListener();
		initData();
	}

	private void initData() {
		actionbar_title.setText("地图");
		Intent mIntent = getIntent();
		String location = mIntent.getStringExtra("location");
		address = mIntent.getStringExtra("address"); // 当前地址
		setMapBaidu(location);
	}

	private void setMapBaidu(final String location) {

		// The client is the one held on the App object, so the start here and the stop in
		// onDestroy act on that shared instance.
		locationClient = ((App) getApplication()).mLocationClient;
		locationClient.start();
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);

		// Index 1 of the map view's children is hidden only when it is an ImageView or
		// ZoomControls; any other child at that position is left visible.
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(this);
		// Drawing waits for this callback, so the marker and the camera move are applied once the
		// map has loaded.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				showDeviceToBaiduMarker(location);
			}
		});
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
	}

	private void setListener() {
		actionbar_home.setOnClickListener(this);
	}

	private void initView() {
		actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);

		mMapView = (MapView) findViewById(R.id.position_display_map);// 地图

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_home: // 回退
			this.finish();
			break;

		}
	}


	@Override
	public boolean onMarkerClick(final Marker marker) {
		showInfoWindow(marker);
		// Returning true consumes the tap, so the map runs no further marker-click handling after
		// the info window is shown.
		return true;
	}

	public void showInfoWindow(Marker marker) {
		// The device read back here is the one bundled by showDeviceToBaiduMarker; the window
		// itself shows only the address from the intent.
		DeviceBean device = (DeviceBean) marker.getExtraInfo().getSerializable("device");
		View infoContentView = getLayoutInflater().inflate(R.layout.infowindow_alert, null);

		TextView device_location = (TextView) infoContentView.findViewById(R.id.device_location);
		device_location.setText(address);

		final InfoWindow mInfoWindow = new InfoWindow(infoContentView, marker.getPosition(), -100);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		locationClient.stop();
		super.onDestroy();
		mMapView.onDestroy();
	}

	private void showDeviceToBaiduMarker(String location) {
		// 首先进行非空验证
		if (App.curDevice == null || mBaiduMap == null) {
			return;
		}

		// Clearing first removes any earlier marker and info window, so each call leaves at most
		// one marker.
		mBaiduMap.clear();

		// 获取当前展示的设备
		DeviceBean deviceBean = App.curDevice;
		String lonlat = deviceBean.location.lonlat;

		// 如果获取到正确的地理坐标信息的话
		if (location != null && location.indexOf(",") > 0) {
			// The comma must follow at least one character. For "116.40,39.91" the split gives
			// longitude 116.40 and latitude 39.91. Fields after a second comma are ignored, and a
			// non-numeric part makes parseDouble throw NumberFormatException.
			double longitude = Double.parseDouble(location.split(",")[0]);
			double latitude = Double.parseDouble(location.split(",")[1]);
			// A 0,0 pair draws nothing; a marker is skipped only when both coordinates are zero.
			if(longitude != 0 || latitude != 0 ) {
				LatLng sourceLatLng = new LatLng(latitude, longitude);
				// 机构坐标已是百度坐标
				LatLng desLatLng = sourceLatLng;

				// 构建Marker图标

				View v = mInflater.inflate(R.layout.device_header_ , null);
				
				Bitmap mBmp = AppUtils.getBitmapFromView(v);
				
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(mBmp);
				// 构建MarkerOption，用于在地图上添加Marker
				MarkerOptions option = new MarkerOptions().position(desLatLng).icon(bitmap);
				
				// 在地图上添加Marker，并显示
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("device", deviceBean);

				option.extraInfo(mBundle);
				mBaiduMap.addOverlay(option);
				MapStatus mMapStatus = new MapStatus.Builder().target(desLatLng).zoom(18).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);

			}
		

		}
	}

}
