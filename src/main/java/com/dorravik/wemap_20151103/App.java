/*
 * Keeps process-wide app state and drives device navigation. On startup it installs multidex, sets
 * up sharing, crash capture, push and a Baidu location client, and records the application context
 * that getContext and createDB rely on. The device list and map, the tracked activities and the
 * last phone fix sit in static fields that any screen can read. naviCheck starts location updates
 * and a polling MyThread; the location listener writes lat/lon, the thread posts to MyTimeHandler,
 * and that handler stops locating and either launches Baidu Map through startNavi or shows a
 * failure toast.
 */
package com.dorravik.wemap_20151103;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.TimeDataNews;
import com.dorravik.wemap_20151103.greendao.DaoMaster;
import com.dorravik.wemap_20151103.greendao.DaoSession;
import com.dorravik.wemap_20151103.other.Locations;
import com.dorravik.wemap_20151103.utils.CrashHandler;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.widget.CustomDialog;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state lives in static fields here, so it outlives any single activity. deviceList
 * and deviceMap must always be changed together.
 */
public class App extends Application {
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	private static Context context;
	/**
	 * Soft references let the collector reclaim an activity that never called removeActivity;
	 * exitApp skips entries whose referent is already gone.
	 */
	private static List<SoftReference<Activity>> activitys = new ArrayList<SoftReference<Activity>>();
	public static List<DeviceBean> deviceList = new ArrayList<DeviceBean>();
	/**
	 * Keyed by device_id. Adding two beans with the same id puts both in deviceList, while the map
	 * keeps only the later one.
	 */
	public static HashMap<String, DeviceBean> deviceMap = new HashMap<String, DeviceBean>();
	public static Map<String, View> headMp = new HashMap<String, View>();
	public static String curDeviceId = "0";
	public static DeviceBean curDevice = null;
	public static AccountBean mAccountBean = null;
	public static TimeDataNews mTimeDataNews = null;
	/**
	 * 0.0 marks "no fix yet": naviCheck resets both to it, and MyThread keeps waiting while either
	 * is still 0.0.
	 */
	public static double lon = 0.0, lat = 0.0;
	public static Locations loc_now = null;// 当前手机位置
	public static String imei = null;

	public static int mScreenWidth, mScreenHeight;
	public static float mDensity;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private String deviceNaviAddress;
	public BMapManager mBMapManager;
	public WebView webView;
	// greenDao
	private DaoMaster mDaoMaster;
	public static DaoSession mDaoSession;
	/** 头像的长宽 */
	public final static int IMG_WIDTH_HEIGHT = 50;
	public CustomDialog.Builder ibuilder;
	/** 失败信息 */
	public String fail;
	/** 成功信息 */
	public String success;
	public MyTimeHandler myTimeHandler;

	{
		PlatformConfig.setWeixin(APP_ID, "YOUR_WECHAT_APP_SECRET");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so classes in secondary dex files can load before onCreate or
		// any other app code needs them.
		MultiDex.install(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化友盟
		UMShareAPI.get(this);
		// 捕获程序奔溃CrashHandler
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// 初始化百度定位
		mLocationClient = new LocationClient(getApplicationContext());
		// getContext() returns null until this line has run, and createDB depends on it.
		context = getApplicationContext();
		// The listener is registered here, but the client only starts reporting once naviCheck
		// calls start().
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// 初始化极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		String registrationId = JPushInterface.getRegistrationID(this);
		LogUtils.d("registrationId====" + registrationId);

		// Created on the main thread in onCreate, so the handler is bound to the main looper and
		// its toasts and startActivity run there, even when MyThread posts to it.
		myTimeHandler = new MyTimeHandler();
	}

	public void createDB(String DBName) {
		// Only the first call opens a database; a later call with another name keeps using the
		// first session. It needs onCreate to have run, since getContext supplies the helper's
		// context.
		if (mDaoSession == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(),
					DBName, null);
			mDaoMaster = new DaoMaster(helper.getWritableDatabase());
			mDaoSession = mDaoMaster.newSession();
		}
	}

	public static Context getContext() {
		return context;
	}

	public static void addDeviceToList(List<DeviceBean> beanlist) {
		// A null list is ignored; an empty one changes nothing.
		if (beanlist != null) {
			deviceList.addAll(beanlist);
			for (int i = 0; i < beanlist.size(); i++) {
				DeviceBean bean = beanlist.get(i);
				deviceMap.put(bean.device_id, bean);
			}
		}
	}

	public static void addDeviceToList(DeviceBean deviceBean) {
		if (deviceBean != null) {
			deviceList.add(deviceBean);
			deviceMap.put(deviceBean.device_id, deviceBean);
		}
	}

	/**
	 * Looks the bean up through the map first, because deviceList holds beans, not ids, and
	 * remove(Object) matches by equals.
	 */
	public static void removeDeviceFromList(String device_id) {
		if (device_id != null) {
			DeviceBean bean = deviceMap.get(device_id);
			deviceMap.remove(device_id);
			deviceList.remove(bean);
		}
	}

	/**
	 * Updates the stored bean in place, so the same object in deviceList sees the change. The
	 * device_id must already be in deviceMap.
	 */
	public static void modifyDeviceToList(DeviceBean deviceBean) {
		DeviceBean bean = deviceMap.get(deviceBean.device_id);
		// Only these six fields are copied; every other field of the stored bean keeps its old
		// value.
		bean.head_icon = deviceBean.head_icon;
		bean.location = deviceBean.location;
		bean.nick_name = deviceBean.nick_name;
		bean.online = deviceBean.online;
		bean.sim_mobile = deviceBean.sim_mobile;
		bean.status = deviceBean.status;
	}

	public static void clearDeviceList() {
		deviceList.clear();
		deviceMap.clear();
	}

	/*
	 * 初始化BMapManager
	 */
	public void initEngineManager(Context context) {
		// The manager is created once and reused, but init runs on every call and a false result
		// only shows a toast.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}

	public void addActivityToList(Activity activity) {
		activitys.add(new SoftReference<Activity>(activity));
	}

	public void removeActivity(Activity activity) {
		if (activitys != null) {
			// 列表中保存的是软引用，按引用的对象移除
			for (int i = activitys.size() - 1; i >= 0; i--) {
				if (activitys.get(i).get() == activity) {
					activitys.remove(i);
				}
			}
		}
	}

	// 退出程序时，用于关闭打开的activiy
	public static void exitApp() {
		// Finishes each live activity but leaves the list itself unchanged.
		for (SoftReference<Activity> reference : activitys) {
			Activity temp = reference.get();
			if (temp != null) {
				temp.finish();
			}
		}
	}

	/**
	 * Permission results from the map engine are received and ignored.
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetPermissionState(int iError) {

		}
	}

	/**
	 * what 0 means a fix was obtained: stop locating and launch navigation. What 1 means no fix
	 * came within the wait limit: stop locating too.
	 */
	class MyTimeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mLocationClient.stop();
				startNavi();
				break;
			case 1:
				mLocationClient.stop();
				Toast.makeText(App.this, "定位失败,请确认手机的网络或GPS是否正常！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both null and empty addresses stop here with a toast, before any location work starts.
	 */
	public void naviCheck(String deviceNaviAddress) {
		if (deviceNaviAddress == null || "".equals(deviceNaviAddress)) {
			Toast.makeText(this, "设备地址不对,或没有位置信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// Clears the previous fix and wait count so an old position cannot end the new wait at
		// once; time = 0 also restarts the ten-second window of a poller that is still running.
		lat = 0.0;
		lon = 0.0;
		time = 0;
		this.deviceNaviAddress = deviceNaviAddress;
		initLocation();
		mLocationClient.start();
		// One polling thread at a time: a running one waits for this request instead.
		if (myThread == null || !myThread.isAlive())
			(myThread = new MyThread()).start();
	}

	/**
	 * timeFlag keeps MyThread looping, time counts seconds waited without a fix, and myThread is
	 * the latest poller; all three are shared between the main thread and the poller.
	 */
	boolean timeFlag = true;
	int time = 0;
	MyThread myThread;

	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			timeFlag = true;

			// Checks once a second. With no fix, time runs 0 to 9 with a one-second sleep after
			// each check, so the check at time 10, about ten seconds in, sends 1; as soon as both
			// lat and lon are non-zero it sends 0 instead.
			while (timeFlag) {
				if (lat == 0.0 || lon == 0.0)
					if (time >= 10) {
						timeFlag = false;
						time = 0;
						myTimeHandler.sendEmptyMessage(1);// 通知主线程 定位失败
						break;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Counted even when the sleep is interrupted, so an interrupt shortens the
						// wait but never extends it.
						time++;
					}
				else {// 定位成功
					timeFlag = false;
					time = 0;
					myTimeHandler.sendEmptyMessage(0);// 通知主线程开始导航
					break;
				}
			}
		}
	}

	public void startNavi() {
		// Uses the latest fix written by MyLocationListener and the address saved by naviCheck.
		startNavi(lat, lon, deviceNaviAddress);
	}

	/** 用百度地图客户端从 (lat, lon) 导航到 deviceNaviAddress；NativeDialog 也用它 */
	public void startNavi(double lat, double lon, String deviceNaviAddress) {
		StringBuffer strBuffer = new StringBuffer("");
		strBuffer.append("intent://map/direction?");
		// Example origin: "latlng:39.9,116.4", latitude first. The destination is
		// deviceNaviAddress, encoded as a query value.
		strBuffer.append("origin=latlng:" + lat + "," + lon
				+ "|name:导航&destination="
				+ Uri.encode(deviceNaviAddress)
				+ "&mode=driving" // 驾车线路
				+ "&referer=Autohome|GasStation"
				+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
		try {
			// Parses the intent: URI into an Intent aimed at the map package; a malformed URI is
			// only logged and nothing is launched.
			Intent intent = Intent.getIntent(strBuffer.toString());
			if (isInstalled("com.baidu.BaiduMap")) {
				// Needed because the activity is started from the application context, which has
				// no task of its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			} else {
				Toast.makeText(this, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private boolean isInstalled(String packageName) {
		// Treats the app's data directory existing as the package being installed.
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 定位初始化
	 */
	private void initLocation() {
		// A 1000 ms scan span keeps fixes coming every second until MyTimeHandler stops the
		// client; the returned bd09ll coordinates are what startNavi puts in the origin.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll"); // 设置返回经纬度坐标类型
		option.setScanSpan(1000); // 设置发起定位请求的间隔，单位ms
		option.setOpenGps(true);// 设置使用gps
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The text built here is only logged; the fields stored below come straight from
			// location.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");// 纬度
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");// 经度
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// Only a GPS, network or offline result is a fix: a failed one carries placeholder
			// coordinates, so it leaves the static lat/lon that MyThread polls, and loc_now, as they were.
			if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation) {
				lat = location.getLatitude();
				lon = location.getLongitude();
				loc_now = new Locations(lat, lon, "s");
			}
			Log.i("BaiduLocationApiDem", sb.toString());
		}
	}
}
