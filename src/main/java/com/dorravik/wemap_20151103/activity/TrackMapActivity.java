/*
 * Shows the track points of one device on a Baidu map as markers joined by a polyline, with a
 * popup of speed, location method, coordinates and times when a marker is tapped. Points come from
 * the static trackList of DeviceTrackActivity, read in onCreate. Nothing is drawn until the map
 * reports it has loaded; then showDeviceMarker builds the markers, the line and an OverlayManager.
 * Each point also starts its own reverse-geocode request, whose answer goes into the address
 * label. The GeoCoder objects are kept so onDestroy can release them.
 */
package com.dorravik.wemap_20151103.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.TrackBean;
import com.dorravik.wemap_20151103.tools.DateUtil;
import com.dorravik.wemap_20151103.tools.MapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Registers itself in onCreate as the map's marker-click and map-loaded listener, and both
 * callbacks hand off to the overlay logic built in showDeviceMarker.
 */
public class TrackMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapLoadedCallback {
    @ViewInject(id = R.id.map)
    MapView mMapView;
    private BaiduMap mBaiduMap;
    private OverlayManager overlayMgr;
    /**
     * Marker options queued by showDeviceMarker. The OverlayManager reads this list through
     * getOverlayOptions when addToMap runs, so it must be filled first.
     */
    private List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
    /**
     * Parsed track positions in trackList order, and drawLine joins them in that order. Entries
     * with a missing or malformed coordinate string are skipped rather than added.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    @ViewInject(id = R.id.actionbar_action, click = "onClickAction")
    TextView mBarAction;
    @ViewInject(id = R.id.actionbar_home, click = "onClickHome")
    ImageView mBarHome;
    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    private MapUtil mMapUtil;
    private TextView tvTrackAddress;
    private TextView tvTrackTime;
    private TextView tv_enlarge_track;
    private TextView tv_narrow_track;

    CoordinateConverter converter = new CoordinateConverter();
    /**
     * Shared by reference with DeviceTrackActivity, so it holds whatever that screen last stored
     * there. If it is null or empty, no markers and no line are drawn.
     */
    public List<TrackBean> trackList = null;
    private String address = null;
    /**
     * One GeoCoder for each reverse-geocode request made by getAddress, kept so onDestroy can
     * destroy each of them.
     */
    private List<GeoCoder> geoCoders = new ArrayList<GeoCoder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialized before setContentView because the layout inflates a
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.track_map);
        // Binds the @ViewInject fields and their click handlers. Those fields are null until this
        // call, so mBarTitle and mMapView can only be used after it.
        FinalActivity.initInjectedView(this);
        mBarTitle.setText(R.string.track_query);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // Markers are added from onMapLoaded rather than here, so showDeviceMarker runs only once
        // the map has finished loading.
        mBaiduMap.setOnMapLoadedCallback(this);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // The MapView's second child is hidden only when it is an ImageView or a ZoomControls; any
        // other view at that index stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        trackList = DeviceTrackActivity.trackList;
        initview();
    }

    private void initview() {
        tvTrackAddress = (TextView) findViewById(R.id.tv_track_address);
        tvTrackTime = (TextView) findViewById(R.id.tv_track_time);
        tv_enlarge_track = (TextView) findViewById(R.id.tv_enlarge_track);
        // The two text buttons each animate the map one zoom step in or out. They take the place
        // of the built-in zoom controls turned off in onCreate.
        tv_enlarge_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        tv_narrow_track = (TextView) findViewById(R.id.tv_narrow_track);
        tv_narrow_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
    }

    public void onClickHome(View v) {
        finish();
    }

    /**
     * For each track entry with a usable bd_lonlat, adds the point to points and to the bounds
     * builder, queues a marker that carries the TrackBean, and starts a reverse geocode. It then
     * draws the line, hands the markers to an OverlayManager and adjusts the view.
     */
    private void showDeviceMarker() {
        if (trackList != null && trackList.size() > 0) {
            mMapUtil = MapUtil.getDefault(this);
            LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < trackList.size(); i++) {
                TrackBean trackBean = trackList.get(i);
                String lonlat = trackBean.bd_lonlat;
                // bd_lonlat is read as "longitude,latitude": for "116.40,39.90", lng is 116.40 and
                // lat is 39.90, and LatLng takes the latitude first. An entry with no comma, or a
                // comma at index 0, is skipped; a non-numeric part throws NumberFormatException.
                if (lonlat != null && lonlat.indexOf(",") > 0) {
                    double lng = Double.parseDouble(lonlat.split(",")[0]);
                    double lat = Double.parseDouble(lonlat.split(",")[1]);
                    LatLng latLng = new LatLng(lat, lng);
                    getAddress(latLng);

                    converter.from(CoordinateConverter.CoordType.GPS);
                    points.add(latLng);
                    mBuilder.include(latLng);

                    MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.rect_location));
                    Bundle bundle = new Bundle();
                    // The TrackBean travels with the marker so showInfoWindow can read it back
                    // under the same "track" key.
                    bundle.putSerializable("track", trackBean);
                    markerOptions.extraInfo(bundle);
                    overlayOptions.add(markerOptions);
                }
            }
            if (points != null && points.size() > 0) {
                drawLine();
            }
            // 定义一个覆盖物管理器,并加入覆盖物
            overlayMgr = new OverlayManager(mBaiduMap) {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    showInfoWindow(marker);
                    return false;
                }

                @Override
                public List<OverlayOptions> getOverlayOptions() {
                    return overlayOptions;
                }

                @Override
                public boolean onPolylineClick(Polyline polyline) {
                    return false;
                }
            };
            // addToMap draws the queued markers and zoomToSpan fits the view to them; the fixed
            // zoom of 16 below is applied after that.
            overlayMgr.addToMap();
            overlayMgr.zoomToSpan();
            MapStatus mMapStatus = new MapStatus.Builder().zoom(16).build();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * Builds the popup for a tapped marker from the TrackBean stored under "track". The HTML joins
     * speed, location method, raw lonlat and the two times with <br/> and is rendered with
     * Html.fromHtml. The navigation icon of the popup layout is hidden. A marker without that bean
     * shows the loc_over text instead.
     */
    public void showInfoWindow(Marker marker) {
        final TrackBean trackBean = (TrackBean) marker.getExtraInfo()
                .getSerializable("track");

        View v = getLayoutInflater().inflate(
                R.layout.infowindow_alert, null);
        TextView deviceLocation = (TextView) v
                .findViewById(R.id.device_location);
        ImageView img_navigation = (ImageView) v
                .findViewById(R.id.img_navigation);
        img_navigation.setVisibility(View.GONE);
        if (trackBean != null) {
            // times must hold at least two comma-separated numbers. times[0] and times[1] are each
            // formatted by DateUtil.timeToString and become the two arguments of the stop_time
            // string.
            String[] times = trackBean.times.split(",");
            StringBuffer content = new StringBuffer();
            content.append(getString(R.string.speed) + trackBean.speed + "km/h");
            content.append("<br/>");
            content.append(getString(R.string.loc_way)
                    + ("1".equals(trackBean.loc_way)
                    ? "GPS"
                    : getString(R.string.loc_lbs)));
            content.append("<br/>");
            content.append(getString(R.string.device_lonlat,
                    trackBean.lonlat));
            content.append("<br/>");
            content.append(getString(R.string.stop_time,
                    timeToString(Long.parseLong(times[0] == null ? "0"
                            : times[0])),
                    timeToString(Long.parseLong(times[1] == null ? "0"
                            : times[1]))));
            deviceLocation.setText(Html.fromHtml(content.toString()));
        } else {
            deviceLocation.setText(R.string.loc_over);
        }
        InfoWindow infoWindow = new InfoWindow(v, marker.getPosition(),
                -10);
        mBaiduMap.showInfoWindow(infoWindow);
    }

    public void drawLine() {
        // Draws a 10-wide polyline through points in list order. Alpha 128 out of 255 makes the
        // cyan line about half transparent, so the map shows through it.
        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(Color.argb(128, 0, 171, 211)).points(points);
        mBaiduMap.addOverlay(ooPolyline);

    }

    public String timeToString(long time) {
        return DateUtil.timeToString(time);
    }

    /**
     * Builds the same speed, location-method and time text as showInfoWindow, without the
     * coordinate line. It returns plain text by converting the HTML and dropping the markup.
     */
    public String initSnippet(TrackBean trackBean) {
        String s;
        if (trackBean != null) {
            String[] times = trackBean.times.split(",");
            StringBuffer content = new StringBuffer();
            content.append(getString(R.string.speed) + trackBean.speed + "km/h");
            content.append("<br/>");
            content.append(getString(R.string.loc_way)
                    + (trackBean.loc_way.equals("1")
                    ? "GPS"
                    : getString(R.string.loc_lbs)));
            content.append("<br/>");
            content.append(getString(R.string.stop_time,
                    timeToString(Long.parseLong(times[0])),
                    timeToString(Long.parseLong(times[1]))));
            s = Html.fromHtml(content.toString()).toString();
        } else {
            s = getString(R.string.loc_over);
        }
        return s;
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
    public void onDestroy() {
        // Destroys the MapView and then every GeoCoder that getAddress created, one per track
        // point.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        for (GeoCoder geoCoder : geoCoders) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * overlayMgr exists only after showDeviceMarker has run with a non-empty trackList, and that
     * is also the only place markers are added.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        overlayMgr.onMarkerClick(marker);
        return false;
    }

    @Override
    public void onMapLoaded() {
        showDeviceMarker();
    }
    /**
     * Starts an asynchronous reverse geocode for one point; on success, the result's address
     * replaces the label text. With several points, the label shows whichever successful answer
     * arrives last, which is not necessarily the last point.
     */
    private void getAddress(LatLng latLng) {
        // 地址经纬度转换
        OnGetGeoCoderResultListener reverseListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null
                        && result.error != SearchResult.ERRORNO.NO_ERROR) {

                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null
                        && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    address = result.getAddress();
                    String reverseaddress = result.getPoiList() != null && result.getPoiList().size() > 0
                            ? result.getPoiList().get(0).address : null;
                    tvTrackAddress.setText(address);
                }
            }
        };
        GeoCoder reverseGeoCoder = GeoCoder.newInstance();
        // Each GeoCoder is recorded before its request is sent, so onDestroy can destroy it.
        geoCoders.add(reverseGeoCoder);
        reverseGeoCoder.setOnGetGeoCodeResultListener(reverseListener);
        reverseGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }
}
