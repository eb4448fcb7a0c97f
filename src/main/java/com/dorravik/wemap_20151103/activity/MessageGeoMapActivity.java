/*
 * Shows one message's location as a single marker on a Google MapView. onCreate reads the
 * MessageBean from the intent and sets up the map, and showDeviceMarker places the marker only
 * when getMap returned a map. The marker position comes from the bean's "lon,lat" string after
 * GpsCorrect.transform, and its icon is the shared device-header view drawn to a bitmap. The HTML
 * from initSnippet is stored as the marker snippet, which CustomInfoWindowAdapter later renders.
 * The lifecycle overrides pass each activity callback on to the MapView.
 */
package com.dorravik.wemap_20151103.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.MessageBean;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.GpsCorrect;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class MessageGeoMapActivity extends BaseActivity implements
		GoogleMap.OnMarkerClickListener {

	/**
	 * These views are filled in by FinalActivity.initInjectedView in onCreate, so they stay null
	 * until that call has run.
	 */
	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_action, click = "onClickAction")
	TextView mBarAction;

	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;

	/**
	 * Stays null when getMap returns null, and every map step is guarded on that.
	 */
	private GoogleMap mMap;
	private MapView mMapView;

	/**
	 * Deserialized from the "messageBean" intent extra in onCreate.
	 */
	private MessageBean msgBean = null;

	private LayoutInflater mLayoutInflater = null;
	private FinalBitmap mFinalBitmap = null;
	/**
	 * Formats the millisecond timestamp in msgBean.t for the snippet's date line.
	 */
	private SimpleDateFormat dateFormat; // 日期格式化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_geo_map);
		// Must come after setContentView, because injection looks the ids up in the inflated
		// layout, and before mBarTitle is used on the next lines.
		FinalActivity.initInjectedView(this);
		msgBean = (MessageBean) getIntent().getSerializableExtra("messageBean");
		mLayoutInflater = LayoutInflater.from(this);
		mFinalBitmap = FinalBitmap.create(this);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mBarTitle.setText(R.string.msg_map);
		mMapView = (MapView) findViewById(R.id.map);

		// Gets to GoogleMap from the MapView and does initialization stuff
		mMapView.onCreate(savedInstanceState);
		// getMap may return null, in which case no listeners, adapter or marker are set up.
		mMap = mMapView.getMap();
		if (mMap != null) {
			// 设置点击事件
			mMap.setOnMarkerClickListener(this);
			// A single adapter instance is built, so its two inflated views are reused for every
			// info window.
			mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			mMap.getUiSettings().setCompassEnabled(false);
			mMap.getUiSettings().setRotateGesturesEnabled(false);
			mMap.getUiSettings().setZoomControlsEnabled(true);

			// Runs after the listener and adapter are set, so the new marker's info window goes
			// through the custom adapter.
			showDeviceMarker();
		}

	}

	public void onClickHome(View v){
		finish();
	}
	
	public void showDeviceMarker() {
		// indexOf(",") > 0 requires at least one character before the comma: "120.1,30.2" passes,
		// while ",30.2" and "120.1" are skipped.
		if(mMap!=null && msgBean.lonlat!=null && !"".equals(msgBean.lonlat) && msgBean.lonlat.indexOf(",")>0) {
			// The string holds longitude first, so index 1 is latitude and index 0 is longitude.
			String[] lonLats = msgBean.lonlat.split(",");
			double lat = Double.parseDouble(lonLats[1]);
			double lon = Double.parseDouble(lonLats[0]);
			// 经纬度转换
			double latLon[] = GpsCorrect.transform(lat, lon);

			// transform's result is read as [0] latitude and [1] longitude, matching the argument
			// order (lat, lon).
			LatLng latLng = new LatLng(latLon[0], latLon[1]);
			View v = null;
			// 设备头像视图，已缓存则复用
			if (App.headMp.containsKey(msgBean.id)) {
				// App.headMp is a static map keyed by message id, so the inflated view survives
				// this activity and is reused on later visits.
				v = App.headMp.get(msgBean.id);
			} else {
				v = mLayoutInflater.inflate(R.layout.device_header_, null);
				App.headMp.put(msgBean.id, v);
			}
			// Marker icons take a bitmap, so the view is rendered into one first.
			Bitmap bb = AppUtils.getInstanceUtils(this).getBitmapFromView(v);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bb);
			// Only a snippet is set and no title, and render hides the title view anyway.
			mMap.addMarker(new MarkerOptions().position(latLng).icon(bitmap)
					.snippet(initSnippet(msgBean)));
			// Jumps straight to zoom level 16 on the marker, without animation.
			mMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(latLng, 16));

		}
	}
	
	/**
	 * Builds HTML lines for message, address and time, joined by <br/>. When t is empty the date
	 * line is left out but the trailing <br/> stays. A null bean yields the plain loc_over string
	 * instead.
	 */
	public String initSnippet(MessageBean msgBean) {
		String snippet;
		if (null != msgBean) {
			StringBuffer content = new StringBuffer();
			content.append(getString(R.string.message) + msgBean.msg);
			content.append("<br/>"); // 换行
			content.append(getString(R.string.address) + msgBean.addr);
			content.append("<br/>"); // 换行
			if (!msgBean.t.equals("")) {
				// t is parsed as epoch milliseconds and printed in the device's default time zone
				// as yyyy-MM-dd HH:mm.
				content.append(getString(R.string.loc_date)
						+ dateFormat.format(new Date(Long.parseLong(msgBean.t))));
			}
			snippet = content.toString();
			
		} else {
			snippet = getString(R.string.loc_over);
		}
		return snippet;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity lifecycle forwarded: resume runs after super, while pause and
		// destroy run before super.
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
		mMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map's state is stored in the same bundle that mMapView.onCreate receives when the
		// activity is recreated.
		mMapView.onSaveInstanceState(outState);
	}
	
	/**
	 * 自定义信息框
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View mWindow;
		private final View mContents;

		CustomInfoWindowAdapter() {
			// Inflated once in the constructor and reused for every marker, so render must reset
			// all fields on each call.
			mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
			mContents = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			
			// Returning a non-null view here makes the map use it as the whole info window frame.
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mContents);
			return mContents;
		}

		/**
		 * Clears the badge image with resource 0 and hides the title. The snippet goes through
		 * Html.fromHtml so the <br/> tags become line breaks, and a null snippet is shown as empty
		 * text.
		 */
		private void render(Marker mMarker, View view) {

			((ImageView) view.findViewById(R.id.badge)).setImageResource(0);

			mMarker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			titleUi.setVisibility(View.GONE);
			
			String snippet = mMarker.getSnippet();
			
			TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
			if (snippet != null) {
				snippetUi.setText(Html.fromHtml(snippet));
			} else {
				snippetUi.setText("");
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Returning false keeps the map's default click handling, which centers on the marker and
		// opens its info window through the adapter.
		return false;
	}
}
