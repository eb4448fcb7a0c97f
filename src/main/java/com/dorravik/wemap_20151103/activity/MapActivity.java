/*
 * Shows the selected watch on a Baidu map with its address, battery, online state and fix time,
 * and lets the user switch watches, change map modes and open related screens. onCreate loads the
 * account's watches into App's shared deviceList, deviceMap, curDeviceId and curDevice; onResume
 * then sets up the map, the location client and a background RefreshThread that counts down second
 * and calls onRefresh when it reaches zero. Request callbacks update that shared state and either
 * post to refreshHandler or report a code through sendSuccess; the codes match those
 * onSuccess(serverCode) checks before redrawing through showDeviceToBaiduMarker and initText. Most
 * actions first pass checkDeviceisEmpty and checkDeviceIsCheck, and the dialogs those show lead on
 * through doConfirmDialog.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.NewBaseAdapter;
import com.dorravik.wemap_20151103.bean.ChatEntity;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.Periphery;
import com.dorravik.wemap_20151103.bean.PeripheryData;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.bean.TimeDataNews;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.clusterutil.clustering.ClusterItem;
import com.dorravik.wemap_20151103.clusterutil.clustering.ClusterManager;
import com.dorravik.wemap_20151103.greendao.ChatEntityDao;
import com.dorravik.wemap_20151103.other.Locations;
import com.dorravik.wemap_20151103.other.NativeDialog;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.DateUtil;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.MapUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.ACache;
import com.dorravik.wemap_20151103.utils.BitmapUtils;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.utils.TimeUtil;
import com.dorravik.wemap_20151103.widget.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.greendao.query.Query;

/**
 * Implements the marker-click, view-click, list-item-click and HttpReques listener callbacks
 * itself, so each is registered with this instance in onCreate, initView and initData.
 */
public class MapActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener, HttpReques.HttpRequesListener {
	CoordinateConverter converter = new CoordinateConverter();
	String mapType;
	/**
	 * Seconds left before RefreshThread calls onRefresh. It is written by that thread, by initData
	 * and by checkDeviceisEmpty, and shown in mRefreshTime through refreshHandler message 0.
	 */
	public int second = 10;
	/**
	 * Loop condition of RefreshThread; onDestroy clears it, so the thread ends after its current
	 * one-second sleep.
	 */
	public boolean refreshFlag = true;
	MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialized before setContentView inflates the layout that
		// contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		// Replies to sendHttp come back to onSuccess(url, content) and onFailure(url, msg) on this
		// activity.
		httpReques.setHttpRequesListener(this);
		tv_number_time = (TextView) findViewById(R.id.tv_number_time);
		tv_number_time_data = (TextView) findViewById(R.id.tv_number_time_data);
		// initView binds the hand-found views; the @ViewInject fields are bound afterwards by
		// initInjectedView.
		initView();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		App.mScreenWidth = metric.widthPixels; // 屏幕宽度
		App.mScreenHeight = metric.heightPixels; // 屏幕高度
		App.mDensity = metric.density; // 屏幕密度
		// The saved device id is read before loadData so its reply can pick the previously
		// selected watch out of App.deviceMap again.
		App.curDeviceId = SPUtil.getDefault(this).getValue(SPUtil.DEVICE_ID);
		// Binds each @ViewInject field by id and wires its click attribute to the public method of
		// that name taking a View, such as onClickRefreshIcon.
		FinalActivity.initInjectedView(this);
		loadData();
		app.createDB(App.mAccountBean.account_id);
	}

	@ViewInject(id = R.id.actionbar_refresh)
	TextView mRefreshTime;
	@ViewInject(click = "onClickCenterBtn", id = R.id.mRadioButton)
	RadioButton mCenterRadioButton;
	@ViewInject(click = "onClickLeftBtn", id = R.id.lRadioButton)
	RadioButton mLeftRadioButton;
	@ViewInject(click = "onClickRightBtn", id = R.id.rRadioButton)
	RadioButton mRightRadioButton;
	@ViewInject(click = "onClickOverlookingBtn", id = R.id.mOverlookingButton)
	RadioButton mOverlookingButton;
	@ViewInject(click = "onClickAction", id = R.id.actionbar_action)
	TextView mBarAction;
	/** 手表拓展界面 **/
	@ViewInject(id = R.id.tv_address)
	TextView tvAddress;
	@ViewInject(id = R.id.tv_address_details)
	TextView tvAddressDetails;
	@ViewInject(id = R.id.tv_address_details_information)
	TextView tvAddressDetailsInformation;
	@ViewInject(id = R.id.tv_name_user)
	TextView tvNameUser;
	@ViewInject(id = R.id.tv_is_online)
	TextView tvIsOnline;
	@ViewInject(id = R.id.tv_battery_power)
	TextView tvBatteryPower;
	@ViewInject(click = "onClickNavigation", id = R.id.imag_navigation)
	ImageView imagNavigation;
	@ViewInject(click = "onClickRefreshIcon", id = R.id.imag_refresh_icon)
	ImageView imagRefreshIcon;
	@ViewInject(click = "onClickEducation", id = R.id.rl_education)
	RelativeLayout rlEducation;
	@ViewInject(click = "onClickToChatWith", id = R.id.rl_to_chat_with)
	RelativeLayout rlToChatWith;
	@ViewInject(click = "onClickTrajectory", id = R.id.tv_trajectory)
	TextView tvTrajectory;
	@ViewInject(click = "onClickNarrow", id = R.id.tv_narrow)
	TextView tvNarrow;
	@ViewInject(click = "onClickEnlarge", id = R.id.tv_enlarge)
	TextView tvEnlarge;
	@ViewInject(click = "onClickPhone", id = R.id.tv_phone)
	TextView tvPhone;
	@ViewInject(click = "onClickNavigations", id = R.id.imageView)
	CircleImageView imageView;

	/** 地图 **/
	private BaiduMap mBaiduMap;
	FinalBitmap mFinalBitmap = null;
	DeviceBean curDeviceBean = null;
	// 设备列表
	private ListView lvPopup;
	private LocationClient mLocClient;
	private OverlayManager overlayMgr;

	/**
	 * Formatted address from the last reverse-geocode reply; it stays null until getAddress gets a
	 * result, and onClickPhone passes it on as it is.
	 */
	private String address = null;
	private MyListWatchAdapter adapter;
	// 弹出列表: 除当前手表外的手表; App.deviceList 与 App.deviceMap 保持完整
	private List<DeviceBean> watchList = new ArrayList<DeviceBean>();
	/**
	 * Cleared by the first successful checkDeviceisEmpty, which then zeroes second once to force
	 * an early refresh.
	 */
	private boolean firstCheck = true;
	boolean isFlog = true;
	/**
	 * True when watchList has entries; onClickNavigations opens the popup list only then.
	 */
	boolean popuplist = false;
	/**
	 * End point for the navigation dialog; set from the current watch's coordinates in
	 * showDeviceToBaiduMarker and left null when those are missing.
	 */
	Locations loc_end = null;
	private MapUtil mMapUtil;
	// 未读消息
	private TextView tv_number_time, tv_number_time_data;
	private TextView tv_button;

	/**
	 * Called from every onResume, so it runs repeatedly: it fetches the map again, restarts
	 * location and resets second, but starts RefreshThread only when none exists yet.
	 */
	public void initData() {
		mFinalBitmap = FinalBitmap.create(this);
		// The location client belongs to App; initStartLocation configures and starts it, and
		// stopLocation stops it in onDestroy.
		mLocClient = app.mLocationClient;
		// 去掉地图上的缩放控件和比例尺
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);

		// Hides the map view's second child only when it is an ImageView or ZoomControls, so a
		// different child order leaves other views visible.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(this);
		// The first marker is drawn only once the map has loaded; later redraws come from
		// refreshHandler and onSuccess(serverCode).
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				showDeviceToBaiduMarker();
			}
		});

		// 设置地图上的指南针消失
		mBaiduMap.getUiSettings().setCompassEnabled(false);

		// 设置地图是否允许通过手势来旋转 默认:true
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		mMapUtil = MapUtil.getDefault(this);
		initStartLocation();
		refreshFlag = true;
		// refreshThread is assigned only here, so later resumes of this activity reuse the running
		// thread instead of starting a second one.
		if (refreshThread == null)
			(refreshThread = new RefreshThread()).start();
		// A stored REFRESH_TIME is parsed as whole seconds, e.g. "30" gives a 30-second countdown;
		// a missing or empty value falls back to 6000, and a non-numeric one makes parseInt throw.
		if (spUtil.getValue(SPUtil.REFRESH_TIME) != null
				&& !"".equals(spUtil.getValue(SPUtil.REFRESH_TIME))) {
			second = Integer.parseInt(spUtil.getValue(SPUtil.REFRESH_TIME));
		} else {
			second = 6000;
		}
	}

	private ImageView imagHomeBattery, imagMore;

	/**
	 * Only these views are found by hand; they must be bound here because initData, onClick and
	 * onItemClick use them.
	 */
	private void initView() {
		tv_button = (TextView) findViewById(R.id.tv_button);
		mMapView = (MapView) findViewById(R.id.map);
		lvPopup = (ListView) findViewById(R.id.lv_popup);
		imagHomeBattery = (ImageView) findViewById(R.id.imag_home_battery);
		imagMore = (ImageView) findViewById(R.id.imag_more);
		imagMore.setOnClickListener(this);
		tv_button.setOnClickListener(this);
		lvPopup.setOnItemClickListener(this);
	}

	/**
	 * Redraws the selected watch: clears every overlay, adds one marker built from its cached
	 * header view, centers on it at zoom 18 and refreshes the text panel through initText.
	 */
	private void showDeviceToBaiduMarker() {
		// mBaiduMap is nulled in onDestroy, so refreshHandler messages that arrive later return
		// here without drawing.
		if (App.curDevice == null || mBaiduMap == null)
			return;

		// clear removes all overlays, including any shop or cluster markers added earlier.
		mBaiduMap.clear();
		DeviceBean deviceBean = App.curDevice;
		loc_end = null;

		// bd_lonlat holds "longitude,latitude", e.g. "116.40,39.91" gives lng 116.40 and lat
		// 39.91. A value with no comma, or one starting with a comma, skips the marker but still
		// updates the text panel.
		String lonlat = deviceBean.location.bd_lonlat;
		if (lonlat != null && lonlat.indexOf(",") > 0) {
			double lng = Double.parseDouble(deviceBean.location.bd_lonlat
					.split(",")[0]);
			double lat = Double.parseDouble(deviceBean.location.bd_lonlat
					.split(",")[1]);// 纬度
			// loc_end is set before the zero check, so a 0,0 fix still becomes the navigation end
			// point.
			loc_end = new Locations(lat, lng, "e");
			LogUtils.d("lng==" + lng);
			LogUtils.d("lat==" + lat);
			// A 0,0 fix returns before initText, so the text panel keeps its previous contents.
			if (lng == 0 && lat == 0)
				return;

			LatLng latLng = new LatLng(lat, lng);
			// Starts an asynchronous reverse geocode that later fills tvAddress, tvAddressDetails
			// and address.
			getAddress(latLng);
			converter.from(CoordinateConverter.CoordType.GPS);
			View v = null;
			// App.headMp caches one inflated header view per device id, so the same view is reused
			// on every redraw instead of being inflated again.
			if (App.headMp.containsKey(deviceBean.device_id)) {
				v = App.headMp.get(deviceBean.device_id);
			} else {
				v = mInflater.inflate(R.layout.device_header_, null);
				App.headMp.put(deviceBean.device_id, v);
			}
			Bitmap bb = AppUtils.getBitmapFromView(v);
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bb);
			// 构建MarkerOption，用于在地图上添加Marker

			MarkerOptions markerOptions = new MarkerOptions().position(latLng)
					.icon(bitmap);
			// The DeviceBean travels with the marker so showInfoWindow can read it back on click.
			Bundle bundle = new Bundle();
			bundle.putSerializable("device", deviceBean);
			markerOptions.extraInfo(bundle);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(markerOptions);

			MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mapStatus);
			mBaiduMap.animateMapStatus(mMapStatusUpdate);
		}
		initText(deviceBean);

	}

	/**
	 * Fetches nearby places and shows them as clustered markers; the request sends userId,
	 * App.curDeviceId and the given lonlat.
	 */
	@SuppressWarnings("rawtypes")
	private void getNearbyShopShow(String account_id, String device_id,
			String lonlat) {
		AjaxParams params = new AjaxParams();
		addParams(params);
		params.put("account_id", userId);
		params.put("device_id", App.curDeviceId);
		params.put("lonlat", lonlat);

		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(ResultCode.FAILED);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				LogUtils.d("aaaaa: " + t);
				if (isSuccess) {
					Gson gson = new Gson();
					PeripheryData mPeriphery = gson.fromJson(t,
							PeripheryData.class);
					// Each successful reply creates a new ClusterManager bound to the map, fills
					// it, then makes it the map's status-change listener in place of any earlier
					// one.
					mClusterManager = new ClusterManager<MyItem>(
							MapActivity.this, mBaiduMap);
					addMarkers(mPeriphery.getDt());
					mBaiduMap
							.setOnMapStatusChangeListener(mClusterManager);
					sendSuccess("27/s1");
				} else {
					sendAbnormal(message);
				}
			}
		};
		new FinalHttp().get("http://203.0.113.10:8899/ios/27/s1", params, callback);
	}

	private ClusterManager<MyItem> mClusterManager;

	/**
	 * Turns each place's bd_lonlat, stored as "longitude,latitude", into a latitude-first LatLng,
	 * e.g. "113.1,23.2" becomes LatLng(23.2, 113.1). An entry without a comma throws
	 * ArrayIndexOutOfBoundsException and a null dt throws NullPointerException.
	 */
	public void addMarkers(List<Periphery> dt) {
		List<MyItem> items = new ArrayList<MyItem>();
		for (int i = 0; i < dt.size(); i++) {
			LatLng llA = new LatLng(Double.parseDouble(dt.get(i).getBd_lonlat()
					.split(",")[1]), Double.parseDouble(dt.get(i).getBd_lonlat()
					.split(",")[0]));
			items.add(new MyItem(llA, dt.get(i).getOrg_name()));
		}
		mClusterManager.addItems(items);
	}

	/**
	 * Cluster entry for one nearby place, pairing its position with the organization name drawn in
	 * its icon.
	 */
	public class MyItem implements ClusterItem {
		Bitmap bitmap1 = null;
		String  orgName=null;
		private final LatLng mPosition;

		public MyItem(LatLng latLng,String orgName) {
			mPosition = latLng;
			this.orgName=orgName;
		}

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		/**
		 * Builds the icon on every call: a TextView with the place drawable on its left and
		 * orgName as its text, rendered to a bitmap that is kept in bitmap1.
		 */
		@Override
		public BitmapDescriptor getBitmapDescriptor() {
			Drawable drawable = getResources().getDrawable(
					R.drawable.peripheral_image);
			TextView tv = new TextView(MapActivity.this);
			// Compound drawables draw nothing without bounds, so they are set to the drawable's
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv.setCompoundDrawables(drawable, null, null, null);
			tv.setText(orgName);
			bitmap1 = BitmapUtils.getBitmapFromView(tv);
			return BitmapDescriptorFactory.fromBitmap(bitmap1);
		}

	}

	/**
	 * Places seven fixed shop names as text markers, each shifted by a further 0.0001 in both
	 * coordinate values from the given point.
	 */
	private void getNearbyShop(double latitude, double longitude) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.peripheral_image);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		String[] shopName = { "蜀湘缘烧烤大排档", "万州烤鱼", "君荷酒店", "湘香烤鱼", "圣禧牛肉汤",
				"中国工商银行", "莲花公园", };
		double[][] testNum = new double[][] { { longitude + 0.0001,
				latitude + 0.0001 }, { longitude + 0.0002, latitude + 0.0002 },
				{ longitude + 0.0003, latitude + 0.0003 },
				{ longitude + 0.0004, latitude + 0.0004 },
				{ longitude + 0.0005, latitude + 0.0005 },
				{ longitude + 0.0006, latitude + 0.0006 },
				{ longitude + 0.0007, latitude + 0.0007 } };

		// 名称
		Bundle bundle = new Bundle();
		for (int i = 0; i < testNum.length; i++) {
			bundle.clear();
			bundle.putString("shopName", shopName[i]);
			LatLng point = new LatLng(testNum[i][0], testNum[i][1]);
			TextView tv = new TextView(this);
			tv.setText(shopName[i]);
			tv.setCompoundDrawables(drawable, null, null, null);
			// 构建Marker图标
			Bitmap bitmap1 = BitmapUtils.getBitmapFromView(tv);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromBitmap(bitmap1);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);
		}

	}

	/**
	 * position indexes watchList, the list the adapter was built on in onResume, which leaves out
	 * the current watch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 改变地图上设备位置
		changeDevice(watchList.get(position));
	}

	/**
	 * 获取未读消息数
	 */
	public void sendHttp() {
		// Only the account id is sent; the reply carries the voice and message counts shown on the
		// two badges.
		RequestParams params = new RequestParams();
		params.addBodyParameter("account_id", userId);
		httpReques.sendPost("http://203.0.113.10:8899/ios/39/s1", params, this);
	}

	/**
	 * A failed request leaves both unread badges as they were.
	 */
	@Override
	public void onFailure(String url, String msg) {

	}

	/**
	 * Parses the reply into App.mTimeDataNews and sets the two badges only when r is "1"; any
	 * other r leaves them unchanged.
	 */
	@Override
	public void onSuccess(String url, String content) {
		LogUtils.e(url + "---------时间----------" + content);
		Gson gson = new Gson();
		App.mTimeDataNews = gson.fromJson(content, TimeDataNews.class);
		if (App.mTimeDataNews.getR().equals("1")) {
			ChatEntityDao dao = App.mDaoSession.getChatEntityDao();
			Query<ChatEntity> nQuery = dao.queryBuilder()
					.where(ChatEntityDao.Properties.IsClick.eq(0)).build();
			List<ChatEntity> chatEntitys = nQuery.list();
			// The voice badge adds the server's voice_num to the local ChatEntity rows whose
			// IsClick is 0, e.g. voice_num "2" plus 3 such rows shows 5; a total of 0 hides the
			// badge, and a non-numeric voice_num throws.
			int unheard = chatEntitys.size();
			int unread = Integer.valueOf(App.mTimeDataNews.getVoice_num()) + unheard;
			if (unread == 0) {
				tv_number_time.setVisibility(View.GONE);
			} else {
				tv_number_time.setVisibility(View.VISIBLE);
				tv_number_time.setText(unread + "");
			}
			// The message badge shows msg_num as received and hides only for the exact string "0".
			if (App.mTimeDataNews.getMsg_num().equals("0")) {
				tv_number_time_data.setVisibility(View.GONE);
			} else {
				tv_number_time_data.setVisibility(View.VISIBLE);
				tv_number_time_data.setText(App.mTimeDataNews.getMsg_num());
			}
		}
	}

	RefreshThread refreshThread;
	/**
	 * Created on the main thread with the activity, so RefreshThread and the onRefresh reply post
	 * here to touch views: message 0 shows the countdown, message 1 redraws the current watch.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					mRefreshTime.setText(second + getString(R.string.ss));
					break;
				case 1:
					showDeviceToBaiduMarker();
					break;
			}
		}
	};

	String textLat = "";

	/**
	 * Fills the bottom panel for the given watch and rebuilds watchList; a null watch changes
	 * nothing. adapter must already exist, which onResume ensures before its own call.
	 */
	private void initText(DeviceBean deviceBean) {
		LogUtils.d("------------" + App.deviceList.size());
		if (deviceBean != null) {
			LogUtils.d("------deviceBean------" + deviceBean.getDevice_id());
			ACache aCache = ACache.get(this);
			aCache.put("Device_id", deviceBean.getDevice_id());
			// watchList is rebuilt from App.deviceList minus the shown watch, so the popup only
			// offers other watches.
			watchList.clear();
			for (DeviceBean d : App.deviceList)
				if (!deviceBean.device_id.equals(d.device_id))
					watchList.add(d);
			popuplist = !watchList.isEmpty();
			adapter.notifyDataSetChanged();

			// location.time is epoch milliseconds as a string; null counts as 0, while a
			// non-numeric value makes parseLong throw.
			long millis = Long.parseLong(deviceBean.location.time == null ? "0"
					: deviceBean.location.time);
			String time = timeToString(millis);
			String locWay = "";
			// Only loc_way "1" is labelled GPS; every other value, null included, gets the loc_lbs
			// string.
			if ("1".equals(deviceBean.location.loc_way)) {
				locWay = "GPS";
			} else {
				locWay = getString(R.string.loc_lbs);
			}
			Date date = new Date(millis);
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String dateString = formatter.format(date);
			String day = TimeUtil.getDateFromMillisecond(millis);
			LogUtils.d(time + "------" + deviceBean.location.time + "------" + day + " " + dateString);
			// When TimeUtil reports the fix as today, only the HH:mm time and the method show;
			// otherwise the day label precedes them.
			if (day.equals("今天")) {
				tvAddressDetailsInformation.setText(dateString + "     " + locWay);
			} else {
				tvAddressDetailsInformation.setText(day + "       " + dateString + "     " + locWay);
			}
			imagNavigation.setTag(deviceBean.location.address);

			// online values other than "0" and "1" keep the previous label; a null online throws.
			if (deviceBean.online.equals("0")) {
				tvIsOnline.setText("离线");
			} else if (deviceBean.online.equals("1")) {
				tvIsOnline.setText("在线");
			}
			LogUtils.d("头像==" + deviceBean.head_icon);

			if (!TextUtils.isEmpty(deviceBean.head_icon)) {
				Picasso.with(this).load(deviceBean.head_icon).into(imageView);
			} else {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_07));
			}

			tvNameUser.setText(deviceBean.nick_name);
			// power is a percentage string; parseInt throws on anything that is not a whole
			// number.
			tvBatteryPower.setText(deviceBean.status.power + "%");
			int battery = Integer.parseInt(deviceBean.status.power);
			// Bands: 0–20 orange, 21–40 and 41–60 yellow, 61–100 green, each with its own icon;
			// any value outside 0–100, e.g. -1 or 101, shows the charging icon and replaces the
			// percentage with the charging text.
			if (battery >= 0 && battery <= 20) {
				imagHomeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_01));
				tvBatteryPower.setTextColor(getResources().getColor(R.color.battery_orange));
			} else if (battery >= 21 && battery <= 40) {
				imagHomeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_02));
				tvBatteryPower.setTextColor(getResources().getColor(R.color.battery_yellow));
			} else if (battery >= 41 && battery <= 60) {
				imagHomeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_03));
				tvBatteryPower.setTextColor(getResources().getColor(R.color.battery_yellow));
			} else if (battery >= 61 && battery <= 80) {
				imagHomeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_04));
				tvBatteryPower.setTextColor(getResources().getColor(R.color.battery_green));
			} else if (battery >= 81 && battery <= 100) {
				imagHomeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_05));
				tvBatteryPower.setTextColor(getResources().getColor(R.color.battery_green));
			} else {
				imagHomeBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.charge));
				tvBatteryPower.setTextColor(getResources().getColor(R.color.battery_green));
				tvBatteryPower.setText("正在充电");
			}
		}
	}

	/**
	 * Builds the same HTML detail text as showInfoWindow, lines joined with <br/>; a null watch
	 * yields the loc_over string instead.
	 */
	public String initSnippet(DeviceBean deviceBean) {
		String s = "";
		if (deviceBean != null) {
			StringBuffer content = new StringBuffer();
			content.append(getString(R.string.device_name,
					deviceBean.nick_name));
			content.append("<br/>");
			content.append(getString(R.string.address)
					+ deviceBean.location.address);
			content.append("<br/>");
			content.append(getString(R.string.speed) + deviceBean.location.speed
					+ "km/h");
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
			content.append(getString(R.string.device_status,
					deviceBean.online.equals("1") ? getString(R.string.device_online)
							: getString(R.string.device_offline)));

			s = content.toString();
		} else {
			s = getString(R.string.loc_over);

		}

		return s;
	}

	/**
	 * Battery-saving mode with bd09ll coordinates; the 2000 ms scan span asks for a fix every two
	 * seconds, with address and nearby POI list included.
	 */
	private void initStartLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		int span = 2000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationPoiList(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 普通地图
	public void onClickLeftBtn(View view) {
		// Each map-mode button animates the tilt back to flat before switching map type, except
		// the overlooking one, which tilts to -45.
		MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
				.overlook(0).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	// 俯视
	public void onClickOverlookingBtn(View view) {
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
				.overlook(-45).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	// 卫星地图
	public void onClickCenterBtn(View view) {
		MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
				.overlook(0).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
	}

	// 街景
	public void onClickRightBtn(View view) {

		// Street view needs at least one watch and a selected one; the selected watch's raw
		// bd_lonlat string and shown name go to BaiduStreetScapeActivity.
		MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
				.overlook(0).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		if (App.deviceList == null || App.deviceList.size() <= 0) {
			showToast("暂无设备街景信息");
			return;
		}
		if (!checkDeviceIsCheck())
			return;
		DeviceBean deviceBean = App.curDevice;
		String lonlat = deviceBean.location.bd_lonlat;
		Intent intent = new Intent(this, BaiduStreetScapeActivity.class);
		intent.putExtra("name", tvNameUser.getText());
		intent.putExtra("lonlat", lonlat);
		startActivity(intent);
	}

	private void stopLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * Besides this direct call, the first successful checkDeviceisEmpty also zeroes second, so
	 * RefreshThread may refresh again on its next tick.
	 */
	public void onClickRefreshIcon(View v) {
		if (checkDeviceisEmpty()) {
			if (checkDeviceIsCheck()) {
				onRefresh();
			}
		}

	}


	/**
	 * Toggles the popup list and its closing button together; with no other watches the tap does
	 * nothing.
	 */
	public void onClickNavigations(View v) {
		if (checkDeviceisEmpty()) {
			if (checkDeviceIsCheck()) {
				if (popuplist) {
					if (lvPopup.getVisibility() == View.GONE) {
						lvPopup.setVisibility(View.VISIBLE);
						tv_button.setVisibility(View.VISIBLE);
					} else {
						lvPopup.setVisibility(View.GONE);
						tv_button.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Returning true marks the click as handled after the info window is shown.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		showInfoWindow(marker);
		return true;
	}

	// 点击气泡
	public void showInfoWindow(Marker marker) {

		// Expects the marker's extra bundle to hold a DeviceBean under "device", as
		// showDeviceToBaiduMarker sets; the bean also becomes curDeviceBean.
		Bundle bundle = marker.getExtraInfo();
		DeviceBean device = (DeviceBean) bundle.getSerializable("device");
		curDeviceBean = device;
		View v = getLayoutInflater().inflate(R.layout.infowindow_alert,
				null);
		TextView deviceLocation = (TextView) v
				.findViewById(R.id.device_location);
		ImageView navigation = (ImageView) v.findViewById(R.id.img_navigation);
		StringBuffer content = new StringBuffer();
		content.append(getString(R.string.device_name, device.nick_name));
		content.append("<br/>");
		content.append(getString(R.string.address) + device.location.address);
		content.append("<br/>");
		content.append(getString(R.string.speed) + device.location.speed
				+ "km/h");
		content.append("<br/>");
		content.append(getString(R.string.loc_way)
				+ ("1".equals(device.location.loc_way) ? "GPS"
				: getString(R.string.loc_lbs)));
		content.append("<br/>");
		content.append(getString(R.string.loc_date)
				+ timeToString(Long
				.parseLong(device.location.time == null ? "0"
						: device.location.time)));
		content.append("<br/>");
		content.append(getString(R.string.device_status,
				device.online.equals("1") ? getString(R.string.device_online)
						: getString(R.string.device_offline)));
		deviceLocation.setText(Html.fromHtml(content.toString()));

		// -100 is the vertical pixel offset of the window from the marker position.
		InfoWindow infoWindow = new InfoWindow(v, marker.getPosition(), -100);
		mBaiduMap.showInfoWindow(infoWindow);

		// 设置标记物
		String lonLat = device.location.bd_lonlat;
		// bd_lonlat must contain a comma here; otherwise the index 1 lookup throws.
		String[] lonLatArr = lonLat.split(",");

		double lat = Double.parseDouble(lonLatArr[1]);// 纬度
		double lon = Double.parseDouble(lonLatArr[0]);
		LatLng latLng = new LatLng(lat, lon);
		converter.from(CoordinateConverter.CoordType.GPS);

		MapStatusUpdate statusUpdate = MapStatusUpdateFactory
				.newLatLng(latLng);
		mBaiduMap.animateMapStatus(statusUpdate);

		navigation.setTag(device.location.address);
		// The tag carries the device address so the click handler can hand it to app.naviCheck.
		navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("准备导航,正在定位...");
				app.naviCheck(v.getTag().toString());
			}
		});

	}

	@Override
	protected void onResume() {
		// Order matters: initData assigns mBaiduMap before it is animated, and the adapter is
		// built before initText calls notifyDataSetChanged.
		super.onResume();
		// Unread counts are fetched again on every resume.
		sendHttp();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		JPushInterface.resumePush(this);
		initData();
		MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
				.overlook(0).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mMapView.onResume();
		// Radio states match the normal, untilted map just set.
		mLeftRadioButton.setChecked(true);
		mOverlookingButton.setChecked(false);
		mRightRadioButton.setChecked(false);
		LogUtils.d("listview", App.deviceList.size());
		adapter = new MyListWatchAdapter(this, watchList);
		lvPopup.setAdapter(adapter);
		initText(App.curDevice);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Stops location, releases the map view, then nulls mBaiduMap and clears refreshFlag so
		// pending redraws return early and RefreshThread ends its loop.
		super.onDestroy();
		// 退出时销毁定位
		stopLocation();
		mMapView.onDestroy();
		mBaiduMap = null;
		refreshFlag = false;
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		// tv_button closes the popup list; imag_more opens the binding screen once both device
		// checks pass.
		switch (v.getId()) {
			case R.id.tv_button:
				lvPopup.setVisibility(View.GONE);
				tv_button.setVisibility(View.GONE);
				break;
			case R.id.imag_more:
				if (checkDeviceisEmpty()) {
					if (checkDeviceIsCheck()) {
						startActivity(new Intent(this,
								BindImmediatelyActivity.class));
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Rows show each watch's nickname and head icon, falling back to hand_07 when the icon URL is
	 * empty; items are cast to DeviceBean whatever T is.
	 */
	class MyListWatchAdapter<T> extends NewBaseAdapter<T> {

		public MyListWatchAdapter(Context context, List<T> list) {
			super(context, list);
		}

		@Override
		public int getContentView() {
			return R.layout.my_list_watch_layout;
		}

		@Override
		public void onInitView(View view, int position) {
			DeviceBean mDeviceBean = (DeviceBean) getItem(position);

			TextView tvWatchName = (TextView) getViewChild(view,
					R.id.tv_name_watch);
			ImageView imagHandWatch = (ImageView) getViewChild(view,
					R.id.imag_hand_watch);
			tvWatchName.setText(mDeviceBean.getNick_name());
			if (!TextUtils.isEmpty(mDeviceBean.head_icon)) {
				Picasso.with(MapActivity.this)
						.load(mDeviceBean.head_icon).into(imagHandWatch);
			} else {
				imagHandWatch.setImageResource(R.drawable.hand_07);
			}
		}
	}

	public String timeToString(long time) {
		return DateUtil.timeToString(time);
	}

	/** 刷新 **/
	@SuppressWarnings("rawtypes")
	public void onRefresh() {
		// Fetches the current watch's latest state and swaps it into App.deviceList and
		// App.deviceMap; called from RefreshThread and onClickRefreshIcon.
		AjaxParams params = new AjaxParams();
		addParams(params);
		params.put("account_id", userId);
		params.put("device_id", App.curDeviceId);
		params.put("object_id", "2");
		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(ResultCode.FAILED);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.d("个人信息: " + t);
				if (isSuccess) {
					Gson gson = new Gson();
					DeviceBean deviceBean = gson
							.fromJson(
									root,
									new TypeToken<DeviceBean>() {
									}.getType());
					if (deviceBean != null) {
						LogUtils.d("个人信息:deviceBean== "
								+ App.deviceMap
								.containsKey(deviceBean.device_id));
						if (App.deviceMap.containsKey(deviceBean.device_id)) {
							DeviceBean bean = App.deviceMap
									.get(deviceBean.device_id);
							// The old bean is removed and the new one appended, so the refreshed
							// watch moves to the end: refreshing B in [A, B, C] gives [A, C, B].
							// Ids missing from deviceMap are ignored.
							App.deviceList.remove(bean);
							App.deviceList.add(deviceBean);
							App.deviceMap.put(deviceBean.device_id, deviceBean);
							// 只有仍是当前手表的回复才更新当前手表并刷新地图
							if (deviceBean.device_id.equals(App.curDeviceId)) {
								App.curDevice = deviceBean;
								// The redraw goes through refreshHandler so the views are touched
								// on the main thread.
								refreshHandler.sendEmptyMessage(1);
							}
						}
					}
					sendSuccess("3/s1");
				} else {
					sendAbnormal(message);
				}
			}
		};
		new FinalHttp().get("http://203.0.113.10:8899/ios/3/s1", params, callback);

	}

	/** 按设定的间隔定时刷新设备位置 **/
	class RefreshThread extends Thread {
		/**
		 * Ticks once a second: posts the countdown, and when second has reached 0 reloads the
		 * interval and calls onRefresh before decrementing. With REFRESH_TIME "30", the tick that
		 * sees 0 resets to 30, refreshes and leaves 29.
		 */
		@Override
		public void run() {
			super.run();
			while (refreshFlag) {
				try {
					// An interrupt only cuts one sleep short; the loop keeps running while
					// refreshFlag is true.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				refreshHandler.sendEmptyMessage(0);
				if (second <= 0) {
					if (spUtil.getValue(SPUtil.REFRESH_TIME) != null
							&& !"".equals(spUtil.getValue(SPUtil.REFRESH_TIME))) {
						second = Integer.parseInt(spUtil
								.getValue(SPUtil.REFRESH_TIME));
					} else {
						second = 6000;
					}
					onRefresh();
				}
				--second;
			}
		}
	}

	/** 聊天 **/
	public void onClickToChatWith(View v) {
		if (checkDeviceisEmpty()) {
			if (checkDeviceIsCheck()) {
				Intent intent = new Intent(this, ChatActivity.class);
				startActivity(intent);
			}
		}
	}

	/** 功能 **/
	public void onClickAction(View v) {
		startActivity(new Intent(this, HomeActivity.class));
	}

	/** 轨迹 **/
	public void onClickTrajectory(View v) {
		if (checkDeviceisEmpty()) {
			if (checkDeviceIsCheck()) {
				Intent intent = new Intent(this, DeviceTrackActivity.class);
				startActivity(intent);
			}
		}
	}

	/** 设置 **/
	public void onClickEducation(View v) {
		if (checkDeviceisEmpty()) {
			if (checkDeviceIsCheck()) {
				Intent intent = new Intent(this, MeActivity.class);
				startActivity(intent);
			}
		}
	}

	/** 导航 **/
	public void onClickNavigation(View v) {
		// loc_end is null until the current watch has parsed coordinates; App.loc_now is passed as
		// the start.
		NativeDialog msgDialog = new NativeDialog(this, App.loc_now, loc_end);
		msgDialog.show();
	}

	/** 通讯录 **/
	public void onClickPhone(View v) {
		if (checkDeviceisEmpty()) {
			if (checkDeviceIsCheck()) {
				Intent intent = new Intent(this, PhoneContactsActivity.class);
				// address comes from the last reverse geocode and may still be null.
				intent.putExtra("address", address);
				startActivity(intent);
			}
		}
	}

	/**
	 * Tells doConfirmDialog which screen the last check dialog leads to; checkDeviceIsCheck sets
	 * it to true.
	 */
	boolean isCheck = false;

	/** 放大 **/
	public void onClickEnlarge(View v) {

		zoomIn();
	}

	/** 缩小 **/
	public void onClickNarrow(View v) {

		zoomOut();
	}

	// 缩小
	public void zoomOut() {

		// Each tap animates the zoom by one level.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
	}

	// 放大
	public void zoomIn() {
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
	}

	/** 验证是否有设备 **/
	public boolean checkDeviceisEmpty() {
		// Shows the add-watch dialog and returns false when App.deviceList is empty. The first
		// call that finds watches also sets second to 0, so RefreshThread refreshes on its next
		// tick.
		LogUtils.d("-----asd--------" + App.deviceList.size());
		if (App.deviceList.isEmpty() || App.deviceList.size() <= 0) {
			showUnchoiceDialog(-1, "当前没有手表，请先添加手表...");
			return false;
		} else {

			if (firstCheck) {
				firstCheck = false;
				second = 0;
			}
			return true;
		}
	}

	/** 判断是否勾选设备 **/
	public boolean checkDeviceIsCheck() {
		// Returns true when no watches exist, leaving that case to checkDeviceisEmpty; otherwise a
		// curDeviceId of "0" or a null curDevice shows the select-watch dialog, sets isCheck and
		// returns false.
		if (!App.deviceList.isEmpty()) {
			if ("0".equals(App.curDeviceId) || App.curDevice == null) {
				isCheck = true;
				showUnchoiceDialog(-1, "请勾选需要操作的手表...");
				return false;
			}
		}

		return true;
	}

	@Override
	public void doConfirmDialog() {
		// Confirm in the check dialogs leads to DeviceActivity once isCheck is set, or to
		// BindImmediatelyActivity before that.
		super.doConfirmDialog();
		if (!isCheck) {
			Intent intent = new Intent(this, BindImmediatelyActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, DeviceActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup list and consumes the key; otherwise back ends the whole
		// app through App.exitApp and System.exit(0). Other keys go to the base class.
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && lvPopup.getVisibility() == View.VISIBLE) {
			lvPopup.setVisibility(View.GONE);
			tv_button.setVisibility(View.GONE);
			isReturn = true;
			if (lvPopup.getVisibility() == View.VISIBLE) {
				lvPopup.setVisibility(View.GONE);
				tv_button.setVisibility(View.GONE);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			App.exitApp();
			System.exit(0);
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	public void doOperationDialog(int type) {
		// Whatever the type, the operation dialog ends the app the same way as back.
		super.doOperationDialog(type);
		App.exitApp();
		System.exit(0);
	}

	/**
	 * Loads the account's watches from the "dt" array of the reply into App's shared list and map,
	 * replacing what was there. The lock covers only building and sending the request, not the
	 * reply.
	 */
	@SuppressWarnings("rawtypes")
	public synchronized void loadData() {
		showTipsDialogs("温馨提示", "正在初始化...");

		AjaxParams params = new AjaxParams();
		addParams(params);
		params.put("account_id", userId);

		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(ResultCode.FAILED);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.d("json : " + t);
				if (isSuccess) {
					JsonArray jsonArrayStr = root.get("dt").getAsJsonArray();
					Gson gson = new Gson();
					ArrayList<DeviceBean> list = gson.fromJson(jsonArrayStr,
							new TypeToken<List<DeviceBean>>() {
							}.getType());
					LogUtils.d("list : " + list.toString());
					// The list is cleared even when the reply is empty, which leaves no watches.
					App.clearDeviceList();
					if (list != null && list.size() > 0) {
						// After the list is stored, curDeviceId read in onCreate picks the
						// selected watch again; an id that is no longer listed leaves curDevice
						// null.
						App.addDeviceToList(list);

						// 恢复上次选中的设备
						if (App.deviceMap.containsKey(App.curDeviceId))
							App.curDevice = App.deviceMap.get(App.curDeviceId);
						else
							App.curDevice = null;

						// When launched with the extra sw equal to "sw" and exactly one watch
						// exists, that watch is selected through changeDevice.
						String sw = getIntent().getStringExtra("sw");
						if (sw != null && sw.equals("sw")) {
							LogUtils.d(list.size() + "");
							if (list.size() == 1) {
								LogUtils.d(list.get(0) + "");
								LogUtils.d(App.deviceList.get(0) + "");
								changeDevice(App.deviceList.get(0));
							}
						}

						sendSuccess("4/s1");
					} else {
						sendSuccess("4/s1");
					}
				} else {
					sendAbnormal(message);
				}
			}
		};
		new FinalHttp().get("http://203.0.113.10:8899/ios/4/s1", params, callback);

	}

	/**
	 * Runs checkDeviceisEmpty for every code, which may show the add-watch dialog. The codes
	 * compared match the strings the request callbacks give sendSuccess: "7/s1" redraws, toasts
	 * and closes the popup; "27/s1" is only logged.
	 */
	@Override
	public void onSuccess(String serverCode) {
		super.onSuccess(serverCode);
		checkDeviceisEmpty();
		if (serverCode.equals("7/s1")) {
			showDeviceToBaiduMarker();
			showToast("成功切换");
			lvPopup.setVisibility(View.GONE);
			tv_button.setVisibility(View.GONE);
		} else if (serverCode.equals("27/s1")) {
			LogUtils.d("------" + serverCode);
		}
	}

	String poiSearchResult = null;

	/**
	 * Nearby search within 200 m of the point for the listed keywords, nearest first, page 0; a
	 * result is shown on a PoiOverlay and poiSearchResult holds the first two names and locations
	 * as "name#location;name#location".
	 */
	private void searchPOI(LatLng latLng) {
		PoiSearch mPoiSearch = PoiSearch.newInstance();
		PoiOverlay overlayManager = new PoiOverlay(mBaiduMap);
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// 获取POI检索结果
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					poiSearchResult = null;
				} else {
					// Requires at least two POIs; fewer makes get(1) throw
					// IndexOutOfBoundsException.
					poiSearchResult = result.getAllPoi().get(0).name + "#" + result.getAllPoi().get(0).location + ";"
							+ result.getAllPoi().get(1).name + "#" + result.getAllPoi().get(1).location;
					for (PoiInfo poiInfo : result.getAllPoi()) {
						// 详细地址
						Log.e(">>>>>>>>>>", "=====onGetPoiResult===" + poiInfo.name + "===addr=" + poiInfo.address + "===latLng=" + poiInfo.location);

					}
					overlayManager.setData(result);
					mPoiSearch.destroy();
				}

			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		Log.e(">>>>>>>>>>>>>>>>", "--------" + latLng.toString());
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("楼、大厦、站、学校、银行、中心").location(latLng).radius(200).sortType(PoiSortType.distance_from_near_to_far)
				.pageNum(0));
	}

	/**
	 * 反地理编码检索
	 *
	 * @param latLng
	 */
	private void getAddress(LatLng latLng) {
		// A new GeoCoder is created per call; its reply sets address, and updates the two address
		// views only when the result has a non-empty POI list.
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				} else {
					address = result.getAddress();
					if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
						// tvAddress shows the full address and tvAddressDetails the first POI's
						// address.
						String poiAddress = result.getPoiList().get(0).address;
						tvAddress.setText(address);
						tvAddressDetails.setText(poiAddress);

					}
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				} else {

				}
			}
		});

		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	/**
	 * Asks the server to switch to the given watch; on success it becomes current in App and its
	 * id is saved to preferences, so the next onCreate restores it. The reported "7/s1" matches
	 * the code onSuccess(serverCode) redraws on.
	 */
	@SuppressWarnings("rawtypes")
	public void changeDevice(final DeviceBean deviceBean) {
		showTipsDialogs("提示", "请稍等。。。");
		AjaxParams params = new AjaxParams();
		addParams(params);
		params.put("account_id", userId);
		params.put("device_id", deviceBean.device_id);
		params.put("object_id", "3");
		params.put("onoff", "1");
		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(ResultCode.FAILED);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v(MapActivity.this.tag, "onSuccess : " + t);
				if (isSuccess) {
					App.curDeviceId = deviceBean.device_id;
					App.curDevice = deviceBean;
					spUtil.setValue(SPUtil.DEVICE_ID, App.curDeviceId);
					sendSuccess("7/s1");
				} else {
					sendAbnormal(message);
				}
			}
		};
		new FinalHttp().get("http://203.0.113.10:8899/ios/7/s1", params, callback);

	}

	/**
	 * Great-circle distance in meters by the spherical law of cosines: t1 + t2 equals cos a1 cos
	 * b1 cos(a2 − b2), and acos of the sum is the central angle, scaled by 6371000, the Earth's
	 * mean radius in meters. For identical points the sum is about 1 and the result about 0;
	 * rounding just above 1 makes Math.acos return NaN.
	 */
	public static double getDistance(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		// 度转弧度的除数
		double pk = 57.2940041824623;
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
		double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
		double t3 = Math.sin(a1) * Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);
		return 6371000.0 * tt;
	}
}
