/*
 * Shows the current device as a single marker on a Google map, with an HTML info window built from
 * its location data, and runs a countdown label in the action bar. onCreate wires the injected
 * views, sets up the MapView and its map, starts the app's shared location client and launches
 * RefreshThread. The marker is redrawn in onResume and again when the map finishes loading.
 * MapView lifecycle calls are forwarded from onCreate, onResume, onPause and onDestroy; onDestroy
 * also stops location updates, clears App.headMp and ends the countdown thread.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.DateUtil;
import com.dorravik.wemap_20151103.tools.GpsCorrect;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class GeoMapActivity extends BaseActivity implements
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLoadedCallback {

    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;

    @ViewInject(id = R.id.actionbar_refresh)
    TextView mRefreshTime;

    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;

    @ViewInject(click = "onClickAction", id = R.id.actionbar_action)
    TextView mBarAction;

    @ViewInject(click = "onClickLeftBtn", id = R.id.lRadioButton)
    RadioButton mLeftRadioButton;

    @ViewInject(click = "onClickRightBtn", id = R.id.rRadioButton)
    RadioButton mRightRadioButton;

    @ViewInject(click = "onClickCenterBtn", id = R.id.mRadioButton)
    RadioButton mCenterRadioButton;

    MapView mGeoMapView;
    private App mApp = null;
    private GoogleMap mGoogleMap;
    private LocationClient mLocClient;
    CustomInfoWindowAdapter infoWindowAdapter = null;
    private SPUtil spUtil = null;
    FinalBitmap mFinalBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An initialization failure is only printed. onCreate goes on, and every later map use
        // checks mGoogleMap for null.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_geo_map);
        // Fills the @ViewInject fields and binds their click methods by name, so the field uses
        // below must come after this call.
        FinalActivity.initInjectedView(this);
        mFinalBitmap = FinalBitmap.create(this);

        mBarTitle.setText(R.string.tab_home);
        mBarHome.setVisibility(View.INVISIBLE);
        mRefreshTime.setVisibility(View.VISIBLE);

        mApp = (App) getApplication();
        mLocClient = mApp.mLocationClient;

        mGeoMapView = (MapView) findViewById(R.id.geomap);
        // The MapView needs its lifecycle calls forwarded; this call is paired with the onResume,
        // onPause and onDestroy calls further down.
        mGeoMapView.onCreate(savedInstanceState);
        mGoogleMap = mGeoMapView.getMap();
        infoWindowAdapter = new CustomInfoWindowAdapter();
        // getMap() returns null when Google Play services is unavailable
        if (mGoogleMap != null) {
            mGoogleMap.setOnMarkerClickListener(this);
            mGoogleMap.setInfoWindowAdapter(infoWindowAdapter);
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            mGoogleMap.getUiSettings().setCompassEnabled(false);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            mGoogleMap.setOnMapLoadedCallback(this);
        }
        spUtil = SPUtil.getDefault(this);
        initStartLocation();

        // Each instance has its own refreshFlag and countdown; onDestroy clears the flag, which ends
        // this instance's thread.
        refreshFlag = true;
        new RefreshThread().start();
    }

    /**
     * 显示设备在谷歌地图上
     */
    public void showDeviceToGoogleMarker() {
        // Without a current device or a map, the existing markers are left as they are.
        if (App.curDevice == null || mGoogleMap == null) {
            return;
        }
        // Removes every marker first, so only the current device is shown. A bad or empty location
        // below therefore leaves the map blank.
        mGoogleMap.clear();
        DeviceBean deviceBean = App.curDevice;
        BitmapDescriptor bitmap = null;

        String lonlat = deviceBean.location.lonlat;
        if (lonlat == null) {
            return;
        }
        // lonlat is split as "longitude,latitude". For example, "116.3,39.9" gives lng 116.3 and
        // lat 39.9. A string whose first comma is at index 0, or that has no comma, draws nothing.
        if (lonlat.indexOf(",") > 0) {
            double lng = Double.parseDouble(deviceBean.location.lonlat
                    .split(",")[0]);
            double lat = Double.parseDouble(deviceBean.location.lonlat
                    .split(",")[1]);
            // A 0,0 pair is treated as having no position.
            if (lng == 0 && lat == 0) {
                return;
            }
            // transform takes latitude first; index 0 of its result is used as the latitude and
            // index 1 as the longitude.
            double[] latLon = GpsCorrect.transform(lat, lng);
            LatLng latLng = new LatLng(latLon[0], latLon[1]);
            View v = null;
            // Header views are cached by device_id in App.headMp, so each device's layout is
            // inflated once until onDestroy clears the cache.
            if (App.headMp.containsKey(deviceBean.device_id)) {
                v = App.headMp.get(deviceBean.device_id);
            } else {
                v = mInflater.inflate(R.layout.device_header_, null);
                App.headMp.put(deviceBean.device_id, v);
            }
            AppUtils.getInstanceUtils(this);
            // The header view is turned into a bitmap, which becomes the marker icon.
            Bitmap bb = AppUtils.getBitmapFromView(v);
            bitmap = BitmapDescriptorFactory.fromBitmap(bb);
            mGoogleMap.addMarker(new MarkerOptions()
                    .title(deviceBean.nick_name)
                    .icon(bitmap).position(latLng)
                    .snippet(initSnippet(deviceBean)));
            // Centres on the marker and keeps the current zoom, which onCreate set to 14.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Builds HTML lines joined by <br/>, which CustomInfoWindowAdapter renders with Html.fromHtml.
     * A loc_way of "1" shows GPS, and any other value shows the LBS string. A null time is parsed
     * as 0. A null deviceBean gives the loc_over string instead.
     */
    public String initSnippet(DeviceBean deviceBean) {
        String s = null;
        if (deviceBean != null) {
            StringBuffer content = new StringBuffer();
            content.append(getString(R.string.device_name, deviceBean.nick_name));
            content.append("<br/>");
            content.append(getString(R.string.address)
                    + deviceBean.location.address);
            content.append("<br/>");
            content.append(getString(R.string.speed)
                    + deviceBean.location.speed + "km/h");
            content.append("<br/>");
            content.append(getString(R.string.loc_way)
                    + ("1".equals(deviceBean.location.loc_way) ? "GPS"
                    : getString(R.string.loc_lbs)));
            content.append("<br/>");
            content.append(getString(R.string.loc_date)
                    + timeToString(Long
                    .parseLong(deviceBean.location.time == null ? "0"
                            : deviceBean.location.time)));
            content.append("<br/>");
            content.append(getString(R.string.device_status, deviceBean.online.equals("1") ? getString(R.string.device_online) : getString(R.string.device_offline))
            );

            s = content.toString();
        } else {
            s = getString(R.string.loc_over);
        }
        return s;
    }

    private void initStartLocation() {
        LocationClientOption option = new LocationClientOption();
        // The option uses Battery_Saving mode, returns coordinates in gcj02, includes the address
        // and sets a scan span of 2 * 1000 = 2000 ms. The client is shared through App and is
        // stopped in onDestroy.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("gcj02");// 设置返回的定位结果坐标系
        int span = 2 * 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public void onClickLeftBtn(View view) {
        if (mGoogleMap != null) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    public void onClickCenterBtn(View view) {
        if (mGoogleMap != null) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    public void onClickRightBtn(View view) {
        // Opens street view with the current device's name and bd_lonlat when App.deviceList is
        // non-empty; otherwise it shows a toast.
        if (App.deviceList != null && App.deviceList.size() > 0) {
            Intent intent = new Intent(this, BaiduStreetScapeActivity.class);
            intent.putExtra("name", App.curDevice.nick_name);
            intent.putExtra("lonlat", App.curDevice.location.bd_lonlat);
            startActivity(intent);
        } else {
            showToast("暂无设备街景信息");
        }
    }

    private void stopLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Each instance keeps its own countdown and run flag, so the thread of a destroyed instance ends
     * even when a new instance has started.
     */
    public int second = 60;
    public boolean refreshFlag = true;

    /**
     * The handler is created during construction on the UI thread, so handleMessage updates the
     * label there; RefreshThread only posts empty messages to it.
     */
    Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mRefreshTime.setText(second + getString(R.string.ss));
        }
    };

    /**
     * 每秒更新刷新倒计时
     */
    class RefreshThread extends Thread {
        /**
         * Each pass sleeps one second, posts a tick, then decrements. Starting from 60, second
         * reaches 0 after 60 passes; on the next pass it is set back to 60 and decremented to 59,
         * so it cycles from 59 down to 0. The handler reads second when it runs, so the label may
         * already show the decremented value. refreshFlag is checked only between sleeps, so the
         * thread ends up to a second after onDestroy.
         */
        public void run() {
            super.run();
            while (refreshFlag) {
                try {
                    Thread.sleep(1*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshHandler.sendEmptyMessage(0);
                if (second <= 0) {
                    second = 60;
                }
                second--;
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default click behaviour, which opens the marker's info
        // window and moves the camera to it.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGeoMapView.onResume();
        // A null map means getMap failed, so a toast asks for Google Play services. Otherwise the
        // radio buttons are reset to the first choice and the marker is redrawn.
        if (mGoogleMap == null) {
            Toast.makeText(this, "请先安装Goole Play 服务", Toast.LENGTH_LONG).show();
        } else {
            mLeftRadioButton.setChecked(true);
            mCenterRadioButton.setChecked(false);
            mRightRadioButton.setChecked(false);
            showDeviceToGoogleMarker();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGeoMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
        mGeoMapView.onDestroy();
        mGeoMapView = null;
        // Clears the shared header cache so that views inflated by this activity are not reused by
        // a later instance.
        App.headMp.clear();
        refreshFlag = false;
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    /**
     * Converts a millisecond-based time to a formatted string
     */
    public String timeToString(long time) {
        return DateUtil.timeToString(time);
    }

    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Each view is inflated once per adapter and reused for every marker. getInfoWindow always
         * returns a view, so the map uses it for the whole window and does not ask
         * getInfoContents.
         */
        private final View mWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        private final View mContents = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);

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
            // A badge of 0 passed to setImageResource leaves the badge with no image.
            int badge = 0;
            // Set the badge
            ((ImageView) view.findViewById(R.id.badge)).setImageResource(badge);
            // Hide the title
            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            titleUi.setVisibility(View.GONE);

            // Set the snippet
            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            // Snippets of 12 characters or fewer show as blank. Longer ones are parsed as HTML, so
            // the <br/> tags from initSnippet become line breaks.
            if (snippet != null && snippet.length() > 12) {
                snippetUi.setText(Html.fromHtml(snippet));
            } else {
                snippetUi.setText("");
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // Draws the marker again once the map has loaded, in case onResume drew it too early.
        showDeviceToGoogleMarker();
    }
}
