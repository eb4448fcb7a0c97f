/*
 * Adds marker overlays to a Baidu map through one process-wide instance obtained from getDefault.
 */
package com.dorravik.wemap_20151103.tools;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorravik.wemap_20151103.R;

public class MapUtil {
	private static final String TAG = MapUtil.class.getSimpleName();
	private static MapUtil mapUtil = null;
	private Context context;

	private MapUtil(Context context) {
		this.context = context;
	}

	/**
	 * Created lazily and never replaced, so only the context from the first call is kept and later
	 * arguments are ignored.
	 */
	public static MapUtil getDefault(Context context) {
		if (mapUtil == null) {
			mapUtil = new MapUtil(context);
		}
		return mapUtil;
	}

	public MarkerOptions addMarker(LatLng point, BaiduMap mBaiduMap) {
		return addMarker(point, mBaiduMap, -1);
	}

	public MarkerOptions addMarker(LatLng point, BaiduMap mBaiduMap, int res) {
		// With a null map nothing is drawn and null is returned.
		MarkerOptions option = null;
		// 构建Marker图标  
		BitmapDescriptor bitmap;
		if (mBaiduMap != null) {
			// -1 is the value the two-argument overload passes and selects the bundled location
			// drawable; any other value is used as a drawable resource id.
			if (res == -1) {
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);
			} else {
				bitmap = BitmapDescriptorFactory.fromResource(res);
			}
			option = new MarkerOptions().position(point).icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
		return option;
	}

}
