/*
 * Draws a device's recorded track on a Google map as one marker per usable point, joined by a grey
 * polyline, with a custom info window for each marker. The points come from the static
 * DeviceTrackActivity.trackList, which must be filled before this screen starts. onCreate calls
 * showDeviceMarker, which builds the markers and the PolylineOptions and then calls drawLine. The
 * MapView's lifecycle methods are forwarded from the matching activity callbacks, as MapView
 * requires.
 */
package com.dorravik.wemap_20151103.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.TrackBean;
import com.dorravik.wemap_20151103.tools.DateUtil;
import com.dorravik.wemap_20151103.tools.GpsCorrect;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TrackGeoMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener {

	@ViewInject(click = "onClickHome", id = R.id.actionbar_home)
	ImageView mBarHome;

	@ViewInject(click = "onClickAction", id = R.id.actionbar_action)
	TextView mBarAction;

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;

	private GoogleMap mMap;
	private MapView mMapView;

	public List<TrackBean> trackList = null;

	private PolylineOptions polylineOptions = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_geo_map);
		// Injection must follow setContentView because the annotated ids are looked up in the
		// inflated layout; it also binds the click handlers named in the annotations.
		FinalActivity.initInjectedView(this);
		mBarTitle.setText(R.string.track_query);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);// 必须要写
		mMap = mMapView.getMap();
		// getMap can return null, for example when Google Play services is unavailable; in that
		// case no listener is set and no track is drawn.
		if(mMap!=null){
			mMap.setOnMarkerClickListener(this);
			mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			mMap.getUiSettings().setCompassEnabled(false);
			mMap.getUiSettings().setRotateGesturesEnabled(false);
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.moveCamera(CameraUpdateFactory.zoomTo(16));

			this.trackList=DeviceTrackActivity.trackList;
			this.showDeviceMarker();
		}
	}

	public void onClickHome(View v) {
		this.finish();
	}
	
	public void showDeviceMarker(){
		if(mMap!=null&&trackList!=null&&trackList.size()>0){
			polylineOptions = new PolylineOptions();
			for(int i=0;i<trackList.size();i++){
				TrackBean trackBean=trackList.get(i);
				// A point is used only when lonlat is non-empty and has a comma after its first
				// character; other points get no marker and no line vertex.
				if(!"".equals(trackBean.lonlat)&&trackBean.lonlat!=null&&trackBean.lonlat.indexOf(",")>0){
					// The string is "longitude,latitude", so "116.40,39.90" gives lon 116.40 and
					// lat 39.90. These go to GpsCorrect.transform as (lat, lon), and its result is
					// used as [lat, lon].
					String[] lonLat=trackBean.lonlat.split(",");
					double lat=Double.parseDouble(lonLat[1]);
					double lon=Double.parseDouble(lonLat[0]);
					double[] latLon = GpsCorrect.transform(lat, lon);
					LatLng latLng = new LatLng(latLon[0],latLon[1]);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.rect_location);
					mMap.addMarker(new MarkerOptions().position(latLng).icon(bitmap).snippet(this.initSnippet(trackBean)));
					// The camera moves at zoom 16 for every point, so it ends centred on the last
					// valid point.
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
					polylineOptions.add(latLng);
				}
			}
			this.drawLine();
		}
	}

	/**
	 * polylineOptions stays null when showDeviceMarker returned early, and then nothing is drawn.
	 */
	public void drawLine(){
		if(polylineOptions!=null){
			polylineOptions.color(Color.rgb(153, 153, 153));
			mMap.addPolyline(polylineOptions);
		}
	}

	public String timeToString(long time){
		return DateUtil.timeToString(time);
	}

	/**
	 * Builds the HTML snippet shown in the info window: lines for speed, location method and
	 * coordinates, then a stop-time line made from the first two comma-separated entries of times,
	 * each parsed as a long. A loc_way of "1" shows as GPS, and any other value uses the loc_lbs
	 * string.
	 */
	public String initSnippet(TrackBean trackBean){
		String content="";
		if(trackBean!=null){
			String[] times=trackBean.times.split(",");
			StringBuffer buff=new StringBuffer();
			buff.append(getString(R.string.speed)+trackBean.speed+"km/h");
			buff.append("<br/>");
			buff.append(getString(R.string.loc_way)+("1".equals(trackBean.loc_way)?"GPS":getString(R.string.loc_lbs)));
			buff.append("<br/>");
			buff.append(getString(R.string.device_lonlat, trackBean.lonlat));
			buff.append("<br/>");
			buff.append(getString(R.string.stop_time, timeToString(Long.parseLong(times[0]==null?"0":times[0])),
					timeToString(Long.parseLong(times[1]==null?"0":times[1]))));
			content=buff.toString();
		}else{
			content=getString(R.string.loc_over);
		}
		return content;
	}
	@Override
	protected void onResume() {
		super.onResume();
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
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default handling, which centres the marker and opens its
		// info window.
		return false;
	}
	
	
	/**
	 * Because getInfoWindow always returns a view, the map uses it as the whole window and does
	 * not call getInfoContents.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	        private final View mWindow;
	        private final View mContents;

	        CustomInfoWindowAdapter() {
	            mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
	            mContents = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
	        }

	        @Override
	        public View getInfoWindow(Marker marker) {
	            render(marker, mWindow);
	            return mWindow;
	        }

	        @Override
	        public View getInfoContents(Marker marker) {
	            render(marker, mContents);
	            return mContents;
	        }

	        private void render(Marker marker, View view) {

	            // Clear the badge
	            ImageView badge = ((ImageView) view.findViewById(R.id.badge));
	            badge.setImageResource(0);

	            // Hide the title
	            marker.getTitle();
	            TextView titleUi = ((TextView) view.findViewById(R.id.title));
	            titleUi.setVisibility(View.GONE);

	            // Set the snippet
	            String snippet = marker.getSnippet();
	            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
	            if (snippet != null) {
	                // Parsing as HTML turns the <br/> separators into line breaks. The else branch
	                // clears the reused view, which would otherwise keep the previous marker's
	                // text.
	                snippetUi.setText(Html.fromHtml(snippet));
	            } else {
	                snippetUi.setText("");
	            }
	        }
	    }
}
