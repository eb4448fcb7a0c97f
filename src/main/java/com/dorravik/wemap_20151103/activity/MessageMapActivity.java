/*
 * Shows one message's location as a marker on a Baidu MapView. The "lon,lat" string from the
 * intent's MessageBean is turned from GPS coordinates into the map's own coordinate system by
 * CoordinateConverter. The bean is also stored in the marker's extra-info Bundle. A marker click
 * reads the bean back from that Bundle and opens an InfoWindow with the message, address and time
 * as HTML. Resume, pause and destroy are forwarded to the MapView.
 */
package com.dorravik.wemap_20151103.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dorravik.wemap_20151103.bean.MessageBean;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.MapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class MessageMapActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener {

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_action, click = "onClickAction")
	TextView mBarAction;

	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;

	/**
	 * Injected as well, so getMap can only be called after initInjectedView in onCreate.
	 */
	@ViewInject(id = R.id.map)
	MapView mMapView;
	/**
	 * Taken from the injected MapView and used for the marker, the camera and info windows.
	 */
	private BaiduMap mBaiduMap;

	// GPS 坐标转换
	CoordinateConverter converter = new CoordinateConverter();
	private MessageBean msgBean = null;

	private LayoutInflater mLayoutInflater = null;
	private MapUtil mMapUtil;
	private FinalBitmap mFinalBitmap = null;
	private SimpleDateFormat dateFormat; // 日期格式化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_map);
		msgBean = (MessageBean) getIntent().getSerializableExtra("messageBean");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mLayoutInflater = LayoutInflater.from(this);
		// Must come after setContentView and before the injected mBarTitle and mMapView are used
		// on the next lines.
		FinalActivity.initInjectedView(this);
		mFinalBitmap = FinalBitmap.create(this);
		mBarTitle.setText(R.string.msg_map);
		mBaiduMap = mMapView.getMap();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 设置点击事件
		mBaiduMap.setOnMarkerClickListener(this);

		mBaiduMap.getUiSettings().setCompassEnabled(false);
		// 是否允许旋转手势
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		// Called last, after the click listener is registered, so the marker it adds responds to
		// taps.
		showDeviceMarker();

	}

	public void onClickHome(View v) {
		finish();
	}

	private void showDeviceMarker() {
		mMapUtil = MapUtil.getDefault(this);
		String lonlat = msgBean.lonlat;
		// Requires a comma after at least one character, for example "120.1,30.2". Strings without
		// a comma, or starting with one, add no marker and leave the camera unchanged.
		if (null != lonlat && lonlat.indexOf(",") > 0) {
			// The first part is longitude and the second latitude, so the LatLng below is built as
			// (lat, lng).
			double lng = Double.parseDouble(lonlat.split(",")[0]);
			double lat = Double.parseDouble(lonlat.split(",")[1]);

			LatLng latLng1 = new LatLng(lat, lng);
			// The converter is a shared field, so the source type and the coordinate are set again
			// before every convert call.
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(latLng1);
			LatLng latLng = converter.convert();

			View v = null;

			// 设备头像视图，已缓存则复用
			if (App.headMp.containsKey(msgBean.id)) {
				// The header view is shared through the static App.headMp keyed by message id and
				// is inflated only the first time.
				v = App.headMp.get(msgBean.id);
			} else {
				v = mLayoutInflater.inflate(R.layout.device_header_, null);
				App.headMp.put(msgBean.id, v);
			}
			Bitmap bb = AppUtils.getInstanceUtils(this).getBitmapFromView(v);

			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bb);
			MarkerOptions markerOptions = new MarkerOptions().position(latLng)
					.icon(bitmap);
			// addOverlay returns the generic overlay type, and the cast to Marker holds because
			// MarkerOptions were passed.
			Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);

			// The bean travels with the marker under the key "msgBean", and showInfoWindow reads
			// it back from the clicked marker.
			Bundle bundle = new Bundle();
			bundle.putSerializable("msgBean", msgBean);
			marker.setExtraInfo(bundle);

			// Centers the map on the converted point at zoom 16.
			MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
					.zoom(16).build();

			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(u);

		}
	}
	
	/**
	 * 显示提示框
	 * @param marker
	 */
	public void showInfoWindow(final Marker marker) {

		// The local msgBean comes from the marker and hides the field of the same name. If the
		// Bundle holds no "msgBean", this is null and the loc_over text is shown.
		final MessageBean msgBean = (MessageBean) marker
				.getExtraInfo().getSerializable("msgBean");
		// A fresh view is inflated on every click, so no state carries over from an earlier
		// window.
		View v = getLayoutInflater().inflate(
				R.layout.infowindow_alert, null);
		TextView deviceLocation = (TextView) v
				.findViewById(R.id.device_location); // 设备信息

		ImageView img_navigation = (ImageView) v
				.findViewById(R.id.img_navigation);
		// The navigation icon in the shared layout is hidden for messages.
		img_navigation.setVisibility(View.GONE);

		if (null != msgBean) {
			StringBuffer content = new StringBuffer();
			content.append(getString(R.string.message) + msgBean.msg);
			content.append("<br/>"); // 换行
			content.append(getString(R.string.address) + msgBean.addr);
			content.append("<br/>"); // 换行
			// t is parsed as epoch milliseconds, and an empty t leaves out the date line.
			if (!msgBean.t.equals("")) {
				content.append(getString(R.string.loc_date)
						+ dateFormat.format(new Date(Long.parseLong(msgBean.t))));
			}

			// Html.fromHtml turns the <br/> separators into line breaks.
			deviceLocation.setText(Html.fromHtml(content.toString()));

		} else {
			deviceLocation.setText(R.string.loc_over);
		}

		// The third argument is a vertical offset of -100 from the marker position.
		InfoWindow infoWindow = new InfoWindow(v,
				marker.getPosition(), -100);

		mBaiduMap.showInfoWindow(infoWindow);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs these lifecycle calls: resume after super, while pause and destroy run
		// before super.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// 显示标记框
		showInfoWindow(marker);
		// Returning true marks the click as consumed once the custom info window is shown.
		return true;
	}
}
